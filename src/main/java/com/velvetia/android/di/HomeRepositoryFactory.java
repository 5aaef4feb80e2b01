package com.velvetia.android.di;

import com.velvetia.android.VelveTiaApplication;
import com.velvetia.android.repository.CurationRepository;

import dagger.internal.b;
import javax.inject.a;

public final class HomeRepositoryFactory implements a {
  /**
   * Returns the CurationRepository from the module's provideCurationRepository, passed through b.d
   * first.
   */
  public static CurationRepository provideHomeRepository(RepositoryModule instance,
      VelveTiaApplication application) {
    return b.d(instance.provideCurationRepository(application));
  }
}
