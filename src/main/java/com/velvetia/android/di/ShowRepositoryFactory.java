package com.velvetia.android.di;

import com.velvetia.android.VelveTiaApplication;
import com.velvetia.android.repository.ContinueWatchingRepository;

import dagger.internal.b;
import javax.inject.a;

public final class ShowRepositoryFactory implements a {
  /**
   * Returns the ContinueWatchingRepository from the module's provideContinueWatchingRepository,
   * passed through b.d first.
   */
  public static ContinueWatchingRepository provideShowRepository(RepositoryModule instance,
      VelveTiaApplication application) {
    return b.d(instance.provideContinueWatchingRepository(application));
  }
}
