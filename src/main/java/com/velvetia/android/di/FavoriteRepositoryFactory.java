package com.velvetia.android.di;

import com.velvetia.android.VelveTiaApplication;
import com.velvetia.android.repository.NavigationRepository;

import dagger.internal.b;
import javax.inject.a;

public final class FavoriteRepositoryFactory implements a {
  /**
   * Returns the NavigationRepository from the module's provideNavigationRepository, passed through
   * b.d first.
   */
  public static NavigationRepository provideFavoriteRepository(RepositoryModule instance,
      VelveTiaApplication application) {
    return b.d(instance.provideNavigationRepository(application));
  }
}
