package com.velvetia.android.viewmodel;

import dagger.internal.b;
import javax.inject.a;

public final class AccountViewModelKey implements a {
  /**
   * Derived from AccountViewModelName, so the key follows that literal's value.
   */
  public static String getAccountViewModelKey() {
    return b.d(AccountViewModelName.getAccountViewModelName());
  }
}
