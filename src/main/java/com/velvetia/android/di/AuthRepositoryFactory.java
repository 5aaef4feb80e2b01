package com.velvetia.android.di;

import com.velvetia.android.VelveTiaApplication;
import com.velvetia.android.repository.BillingRepository;

import dagger.internal.b;
import javax.inject.a;

public final class AuthRepositoryFactory implements a {
  /**
   * Returns the BillingRepository from the module's provideBillingRepository, passed through b.d
   * first.
   */
  public static BillingRepository provideAuthRepository(RepositoryModule instance,
      VelveTiaApplication application) {
    return b.d(instance.provideBillingRepository(application));
  }
}
