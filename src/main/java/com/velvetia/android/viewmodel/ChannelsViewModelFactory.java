/*
 * Builds a new ChannelsViewModel on each call from the given EPG repository, which is passed
 * through unchanged.
 */
package com.velvetia.android.viewmodel;

import com.velvetia.android.repository.EpgRepository;

public final class ChannelsViewModelFactory {
  public static ChannelsViewModel createChannelsViewModel(EpgRepository epgRepository) {
    return new ChannelsViewModel(epgRepository);
  }
}
