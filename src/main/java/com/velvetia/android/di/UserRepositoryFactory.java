package com.velvetia.android.di;

import com.velvetia.android.VelveTiaApplication;
import com.velvetia.android.repository.TvGuideRepository;

import dagger.internal.Preconditions;

public final class UserRepositoryFactory {
  /**
   * Returns the TvGuideRepository from the module's provideTvGuideRepository, passed through Preconditions.checkNotNullFromProvides
   * first.
   */
  public static TvGuideRepository provideUserRepository(RepositoryModule instance,
      VelveTiaApplication application) {
    return Preconditions.checkNotNullFromProvides(instance.provideTvGuideRepository(application));
  }
}
