package com.velvetia.android.di;

import com.velvetia.android.VelveTiaApplication;
import com.velvetia.android.repository.PlaybackRepository;

import dagger.internal.b;
import javax.inject.a;

public final class EventRepositoryFactory implements a {
  /**
   * Returns the PlaybackRepository from the module's providePlaybackRepository, passed through b.d
   * first.
   */
  public static PlaybackRepository provideEventRepository(RepositoryModule instance,
      VelveTiaApplication application) {
    return b.d(instance.providePlaybackRepository(application));
  }
}
