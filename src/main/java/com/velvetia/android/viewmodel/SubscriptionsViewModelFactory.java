/*
 * Builds a new SubscriptionsViewModel on each call, forwarding the billing repository first and
 * the auth repository second to its constructor.
 */
package com.velvetia.android.viewmodel;

import com.velvetia.android.repository.AuthRepository;
import com.velvetia.android.repository.BillingRepository;

public final class SubscriptionsViewModelFactory {
  public static SubscriptionsViewModel createSubscriptionsViewModel(
      BillingRepository billingRepository, AuthRepository authRepository) {
    return new SubscriptionsViewModel(billingRepository, authRepository);
  }
}
