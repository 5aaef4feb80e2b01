/*
 * Supplies a RewardsRepository by passing the application to a RepositoryModule and returning what
 * it builds.
 */
package com.velvetia.android.di;

import com.velvetia.android.VelveTiaApplication;
import com.velvetia.android.repository.RewardsRepository;

import dagger.internal.Preconditions;

public final class PaymentRepositoryFactory {
  /**
   * Returns the RewardsRepository from the module's provideRewardsRepository, passed through Preconditions.checkNotNullFromProvides
   * first.
   */
  public static RewardsRepository providePaymentRepository(RepositoryModule instance,
      VelveTiaApplication application) {
    // The repository is returned unchanged, but a null from the module throws NullPointerException
    // at this point.
    return Preconditions.checkNotNullFromProvides(instance.provideRewardsRepository(application));
  }
}
