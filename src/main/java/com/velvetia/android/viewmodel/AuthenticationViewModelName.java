/*
 * Returns the fully qualified AuthenticationViewModel class name as a fixed string.
 */
package com.velvetia.android.viewmodel;

public final class AuthenticationViewModelName {
  public static String getAuthenticationViewModelName() {
    return "com.velvetia.android.viewmodel.AuthenticationViewModel";
  }
}
