/*
 * Supplies a ContinueWatchingRepository to the dependency graph, building it through a
 * RepositoryModule from the application.
 */
package com.velvetia.android.di;

import com.velvetia.android.VelveTiaApplication;
import com.velvetia.android.repository.ContinueWatchingRepository;

import dagger.internal.Preconditions;

public final class ShowRepositoryFactory {
  /**
   * Returns the ContinueWatchingRepository from the module's provideContinueWatchingRepository,
   * passed through Preconditions.checkNotNullFromProvides first.
   */
  public static ContinueWatchingRepository provideShowRepository(RepositoryModule instance,
      VelveTiaApplication application) {
    // A null from the module is turned into a NullPointerException here, so dependents never see a
    // null repository.
    return Preconditions.checkNotNullFromProvides(instance.provideContinueWatchingRepository(application));
  }
}
