/*
 * Builds a new AccountViewModel on each call, handing the auth repository and then the billing
 * repository straight to its constructor.
 */
package com.velvetia.android.viewmodel;

import com.velvetia.android.repository.AuthRepository;
import com.velvetia.android.repository.BillingRepository;

public final class AccountViewModelFactory {
  public static AccountViewModel createAccountViewModel(AuthRepository authRepository,
      BillingRepository billingRepository) {
    return new AccountViewModel(authRepository, billingRepository);
  }
}
