package com.velvetia.android.di;

import com.velvetia.android.VelveTiaApplication;
import com.velvetia.android.repository.BillingRepository;

import dagger.internal.Preconditions;

public final class AuthRepositoryFactory {
  /**
   * Returns the BillingRepository from the module's provideBillingRepository, passed through Preconditions.checkNotNullFromProvides
   * first.
   */
  public static BillingRepository provideAuthRepository(RepositoryModule instance,
      VelveTiaApplication application) {
    return Preconditions.checkNotNullFromProvides(instance.provideBillingRepository(application));
  }
}
