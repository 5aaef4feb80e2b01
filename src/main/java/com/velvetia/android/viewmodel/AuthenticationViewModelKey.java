/*
 * Returns the AuthenticationViewModel class name; Dagger's check throws NullPointerException if
 * that name comes back null.
 */
package com.velvetia.android.viewmodel;

import dagger.internal.Preconditions;

public final class AuthenticationViewModelKey {
  public static String getAuthenticationViewModelKey() {
    return Preconditions.checkNotNullFromProvides(AuthenticationViewModelName.getAuthenticationViewModelName());
  }
}
