package com.velvetia.android.di;

import com.velvetia.android.VelveTiaApplication;
import com.velvetia.android.repository.ConcurrentWatchLimitEventRepository;

import dagger.internal.Preconditions;

public final class MovieRepositoryFactory {
  /**
   * Returns the ConcurrentWatchLimitEventRepository from the module's matching provider, passed
   * through Preconditions.checkNotNullFromProvides before being handed out.
   */
  public static ConcurrentWatchLimitEventRepository provideMovieRepository(RepositoryModule instance,
      VelveTiaApplication application) {
    return Preconditions.checkNotNullFromProvides(instance.provideConcurrentWatchLimitEventRepository(application));
  }
}
