package com.velvetia.android.di;

import com.velvetia.android.VelveTiaApplication;
import com.velvetia.android.repository.CoverRepository;

import dagger.internal.b;
import javax.inject.a;

public final class SearchRepositoryFactory implements a {
  /**
   * Returns the CoverRepository from the module's provideCoverRepository, passed through b.d
   * first.
   */
  public static CoverRepository provideSearchRepository(RepositoryModule instance,
      VelveTiaApplication application) {
    return b.d(instance.provideCoverRepository(application));
  }
}
