/*
 * Supplies a PlaybackRepository that a RepositoryModule builds from the application instance.
 */
package com.velvetia.android.di;

import com.velvetia.android.VelveTiaApplication;
import com.velvetia.android.repository.PlaybackRepository;

import dagger.internal.Preconditions;

public final class EventRepositoryFactory {
  /**
   * Returns the PlaybackRepository from the module's providePlaybackRepository, passed through Preconditions.checkNotNullFromProvides
   * first.
   */
  public static PlaybackRepository provideEventRepository(RepositoryModule instance,
      VelveTiaApplication application) {
    // A null returned by the module stops here with a NullPointerException and never reaches the
    // injected field.
    return Preconditions.checkNotNullFromProvides(instance.providePlaybackRepository(application));
  }
}
