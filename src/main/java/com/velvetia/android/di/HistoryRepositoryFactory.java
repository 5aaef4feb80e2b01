/*
 * Supplies a FavoritesRepository by asking a RepositoryModule to build it from the application.
 */
package com.velvetia.android.di;

import com.velvetia.android.VelveTiaApplication;
import com.velvetia.android.repository.FavoritesRepository;

import dagger.internal.Preconditions;

public final class HistoryRepositoryFactory {
  /**
   * Returns the FavoritesRepository from the module's provideFavoritesRepository, passed through
   * Preconditions.checkNotNullFromProvides first.
   */
  public static FavoritesRepository provideHistoryRepository(RepositoryModule instance,
      VelveTiaApplication application) {
    // A null from the module surfaces as a NullPointerException here, so a missing repository
    // fails at creation time.
    return Preconditions.checkNotNullFromProvides(instance.provideFavoritesRepository(application));
  }
}
