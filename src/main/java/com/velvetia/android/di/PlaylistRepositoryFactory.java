package com.velvetia.android.di;

import com.velvetia.android.VelveTiaApplication;
import com.velvetia.android.repository.EpgRepository;

import dagger.internal.Preconditions;

public final class PlaylistRepositoryFactory {
  /**
   * Returns the EpgRepository from the module's provideEpgRepository, passed through Preconditions.checkNotNullFromProvides first.
   */
  public static EpgRepository providePlaylistRepository(RepositoryModule instance,
      VelveTiaApplication application) {
    return Preconditions.checkNotNullFromProvides(instance.provideEpgRepository(application));
  }
}
