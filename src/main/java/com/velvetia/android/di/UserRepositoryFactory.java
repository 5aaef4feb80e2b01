package com.velvetia.android.di;

import com.velvetia.android.VelveTiaApplication;
import com.velvetia.android.repository.TvGuideRepository;

import dagger.internal.b;
import javax.inject.a;

public final class UserRepositoryFactory implements a {
  /**
   * Returns the TvGuideRepository from the module's provideTvGuideRepository, passed through b.d
   * first.
   */
  public static TvGuideRepository provideUserRepository(RepositoryModule instance,
      VelveTiaApplication application) {
    return b.d(instance.provideTvGuideRepository(application));
  }
}
