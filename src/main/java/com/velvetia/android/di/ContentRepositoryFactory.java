package com.velvetia.android.di;

import com.velvetia.android.VelveTiaApplication;
import com.velvetia.android.repository.SearchRepository;

import dagger.internal.b;
import javax.inject.a;

public final class ContentRepositoryFactory implements a {
  /**
   * Returns the SearchRepository from the module's provideSearchRepository, passed through b.d
   * first.
   */
  public static SearchRepository provideContentRepository(RepositoryModule instance,
      VelveTiaApplication application) {
    return b.d(instance.provideSearchRepository(application));
  }
}
