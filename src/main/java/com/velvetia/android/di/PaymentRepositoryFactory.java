package com.velvetia.android.di;

import com.velvetia.android.VelveTiaApplication;
import com.velvetia.android.repository.RewardsRepository;

import dagger.internal.b;
import javax.inject.a;

public final class PaymentRepositoryFactory implements a {
  /**
   * Returns the RewardsRepository from the module's provideRewardsRepository, passed through b.d
   * first.
   */
  public static RewardsRepository providePaymentRepository(RepositoryModule instance,
      VelveTiaApplication application) {
    return b.d(instance.provideRewardsRepository(application));
  }
}
