/*
 * Supplies a NavigationRepository for injection by passing the application to a RepositoryModule
 * provider method.
 */
package com.velvetia.android.di;

import com.velvetia.android.VelveTiaApplication;
import com.velvetia.android.repository.NavigationRepository;

import dagger.internal.Preconditions;

public final class FavoriteRepositoryFactory {
  /**
   * Returns the NavigationRepository from the module's provideNavigationRepository, passed through
   * Preconditions.checkNotNullFromProvides first.
   */
  public static NavigationRepository provideFavoriteRepository(RepositoryModule instance,
      VelveTiaApplication application) {
    // The module's value is handed back as is; a null value throws NullPointerException at this
    // point.
    return Preconditions.checkNotNullFromProvides(instance.provideNavigationRepository(application));
  }
}
