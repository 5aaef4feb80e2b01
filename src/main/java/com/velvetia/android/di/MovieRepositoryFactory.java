package com.velvetia.android.di;

import com.velvetia.android.VelveTiaApplication;
import com.velvetia.android.repository.ConcurrentWatchLimitEventRepository;

import dagger.internal.b;
import javax.inject.a;

public final class MovieRepositoryFactory implements a {
  /**
   * Returns the ConcurrentWatchLimitEventRepository from the module's matching provider, passed
   * through b.d before being handed out.
   */
  public static ConcurrentWatchLimitEventRepository provideMovieRepository(RepositoryModule instance,
      VelveTiaApplication application) {
    return b.d(instance.provideConcurrentWatchLimitEventRepository(application));
  }
}
