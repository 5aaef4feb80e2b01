package com.velvetia.android.di;

import com.velvetia.android.VelveTiaApplication;
import com.velvetia.android.repository.SearchRepository;

import dagger.internal.Preconditions;

public final class ContentRepositoryFactory {
  /**
   * Returns the SearchRepository from the module's provideSearchRepository, passed through Preconditions.checkNotNullFromProvides
   * first.
   */
  public static SearchRepository provideContentRepository(RepositoryModule instance,
      VelveTiaApplication application) {
    return Preconditions.checkNotNullFromProvides(instance.provideSearchRepository(application));
  }
}
