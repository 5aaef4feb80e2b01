/*
 * Builds a new SignInViewModel on each call from the given auth repository, passed through
 * unchanged.
 */
package com.velvetia.android.viewmodel;

import com.velvetia.android.repository.AuthRepository;

public final class SignInViewModelFactory {
  public static SignInViewModel createSignInViewModel(AuthRepository authRepository) {
    return new SignInViewModel(authRepository);
  }
}
