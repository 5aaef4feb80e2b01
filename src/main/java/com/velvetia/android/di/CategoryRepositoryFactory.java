package com.velvetia.android.di;

import com.velvetia.android.VelveTiaApplication;
import com.velvetia.android.repository.CategoryRepository;

import dagger.internal.b;
import javax.inject.a;

public final class CategoryRepositoryFactory implements a {
  /**
   * Returns the CategoryRepository from the module's provideCategoryRepository, passed through b.d
   * first.
   */
  public static CategoryRepository provideCategoryRepository(RepositoryModule instance,
      VelveTiaApplication application) {
    return b.d(instance.provideCategoryRepository(application));
  }
}
