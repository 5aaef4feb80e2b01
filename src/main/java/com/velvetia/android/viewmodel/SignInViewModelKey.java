/*
 * Returns the SignInViewModel class name; Dagger's check throws NullPointerException on null.
 */
package com.velvetia.android.viewmodel;

import dagger.internal.Preconditions;

public final class SignInViewModelKey {
  public static String getSignInViewModelKey() {
    return Preconditions.checkNotNullFromProvides(SignInViewModelName.getSignInViewModelName());
  }
}
