/*
 * Supplies a CategoryRepository for injection by forwarding the application to a RepositoryModule.
 */
package com.velvetia.android.di;

import com.velvetia.android.VelveTiaApplication;
import com.velvetia.android.repository.CategoryRepository;

import dagger.internal.Preconditions;

public final class CategoryRepositoryFactory {
  /**
   * Returns the CategoryRepository from the module's provideCategoryRepository, passed through Preconditions.checkNotNullFromProvides
   * first.
   */
  public static CategoryRepository provideCategoryRepository(RepositoryModule instance,
      VelveTiaApplication application) {
    // A null result from the module throws NullPointerException here, so callers never receive
    // null.
    return Preconditions.checkNotNullFromProvides(instance.provideCategoryRepository(application));
  }
}
