package com.velvetia.android.di;

import com.velvetia.android.VelveTiaApplication;
import com.velvetia.android.repository.EpgRepository;

import dagger.internal.b;
import javax.inject.a;

public final class PlaylistRepositoryFactory implements a {
  /**
   * Returns the EpgRepository from the module's provideEpgRepository, passed through b.d first.
   */
  public static EpgRepository providePlaylistRepository(RepositoryModule instance,
      VelveTiaApplication application) {
    return b.d(instance.provideEpgRepository(application));
  }
}
