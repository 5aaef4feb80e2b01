package com.velvetia.android.di;

import com.velvetia.android.VelveTiaApplication;
import com.velvetia.android.repository.AuthRepository;

import dagger.internal.Preconditions;

public final class SettingsRepositoryFactory {
  /**
   * Returns the AuthRepository from the module's provideAuthRepository, passed through Preconditions.checkNotNullFromProvides first.
   */
  public static AuthRepository provideSettingsRepository(RepositoryModule instance,
      VelveTiaApplication application) {
    return Preconditions.checkNotNullFromProvides(instance.provideAuthRepository(application));
  }
}
