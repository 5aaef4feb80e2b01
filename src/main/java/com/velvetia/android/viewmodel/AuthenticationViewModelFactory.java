/*
 * Builds a new AuthenticationViewModel on each call from the given auth repository, which is
 * passed through unchanged.
 */
package com.velvetia.android.viewmodel;

import com.velvetia.android.repository.AuthRepository;

public final class AuthenticationViewModelFactory {
  public static AuthenticationViewModel createAuthenticationViewModel(AuthRepository authRepository) {
    return new AuthenticationViewModel(authRepository);
  }
}
