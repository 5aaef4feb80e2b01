package com.velvetia.android.di;

import com.velvetia.android.VelveTiaApplication;
import com.velvetia.android.repository.AuthRepository;

import dagger.internal.b;
import javax.inject.a;

public final class SettingsRepositoryFactory implements a {
  /**
   * Returns the AuthRepository from the module's provideAuthRepository, passed through b.d first.
   */
  public static AuthRepository provideSettingsRepository(RepositoryModule instance,
      VelveTiaApplication application) {
    return b.d(instance.provideAuthRepository(application));
  }
}
