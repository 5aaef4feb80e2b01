package com.velvetia.android.viewmodel;

import dagger.internal.b;
import javax.inject.a;

public final class SignInViewModelKey implements a {
  /**
   * Derived from SignInViewModelName, so the key follows that literal's value.
   */
  public static String getSignInViewModelKey() {
    return b.d(SignInViewModelName.getSignInViewModelName());
  }
}
