package com.velvetia.android.di;

import com.velvetia.android.VelveTiaApplication;
import com.velvetia.android.repository.FavoritesRepository;

import dagger.internal.b;
import javax.inject.a;

public final class HistoryRepositoryFactory implements a {
  /**
   * Returns the FavoritesRepository from the module's provideFavoritesRepository, passed through
   * b.d first.
   */
  public static FavoritesRepository provideHistoryRepository(RepositoryModule instance,
      VelveTiaApplication application) {
    return b.d(instance.provideFavoritesRepository(application));
  }
}
