/*
 * Returns the fully qualified SignInViewModel class name as a fixed string.
 */
package com.velvetia.android.viewmodel;

public final class SignInViewModelName {
  public static String getSignInViewModelName() {
    return "com.velvetia.android.viewmodel.SignInViewModel";
  }
}
