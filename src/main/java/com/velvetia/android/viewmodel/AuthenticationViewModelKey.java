package com.velvetia.android.viewmodel;

import dagger.internal.b;
import javax.inject.a;

public final class AuthenticationViewModelKey implements a {
  /**
   * Derived from AuthenticationViewModelName, so the key follows that literal's value.
   */
  public static String getAuthenticationViewModelKey() {
    return b.d(AuthenticationViewModelName.getAuthenticationViewModelName());
  }
}
