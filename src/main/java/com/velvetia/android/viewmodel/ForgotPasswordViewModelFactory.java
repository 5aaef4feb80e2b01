/*
 * Builds a new ForgotPasswordViewModel on each call from the given auth repository, which is
 * passed through unchanged.
 */
package com.velvetia.android.viewmodel;

import com.velvetia.android.repository.AuthRepository;

public final class ForgotPasswordViewModelFactory {
  public static ForgotPasswordViewModel createForgotPasswordViewModel(
      AuthRepository authRepository) {
    return new ForgotPasswordViewModel(authRepository);
  }
}
