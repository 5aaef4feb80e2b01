/*
 * Builds a new ExoPlayerViewModel on each call from a preferences DataStore, an account manager, a
 * cast controller, a video ad manager, the player-event, continue-watching, concurrent-watch-limit
 * and playback repositories, and a nonce controller.
 */
package com.velvetia.android.viewmodel;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import com.velvetia.android.advertisement.VideoAdManager;
import com.velvetia.android.repository.ConcurrentWatchLimitEventRepository;
import com.velvetia.android.repository.ContinueWatchingRepository;
import com.velvetia.android.repository.PlayerEventRepository;
import com.velvetia.android.repository.PlaybackRepository;
import com.velvetia.android.util.AccountManager;
import com.velvetia.android.util.PalNonceController;
import com.velvetia.android.util.chromcast.CastController;

public final class ExoPlayerViewModelFactory {
  public static ExoPlayerViewModel createExoPlayerViewModel(DataStore<Preferences> dataStore,
      AccountManager accountManager, CastController castController, VideoAdManager videoAdManager,
      PlayerEventRepository playerEventRepository,
      ContinueWatchingRepository continueWatchingRepository,
      ConcurrentWatchLimitEventRepository concurrentWatchLimitEventRepository,
      PlaybackRepository playbackRepository, PalNonceController palNonceController) {
    // Arguments go out in the exact order they arrive; nothing is created, cached or checked here,
    // so all nine dependencies come from the caller and each call returns a separate instance.
    return new ExoPlayerViewModel(dataStore, accountManager, castController, videoAdManager, playerEventRepository, continueWatchingRepository, concurrentWatchLimitEventRepository, playbackRepository, palNonceController);
  }
}
