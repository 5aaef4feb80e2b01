package com.velvetia.android.di;

import com.velvetia.android.VelveTiaApplication;
import com.velvetia.android.repository.CoverRepository;

import dagger.internal.Preconditions;

public final class SearchRepositoryFactory {
  /**
   * Returns the CoverRepository from the module's provideCoverRepository, passed through Preconditions.checkNotNullFromProvides
   * first.
   */
  public static CoverRepository provideSearchRepository(RepositoryModule instance,
      VelveTiaApplication application) {
    return Preconditions.checkNotNullFromProvides(instance.provideCoverRepository(application));
  }
}
