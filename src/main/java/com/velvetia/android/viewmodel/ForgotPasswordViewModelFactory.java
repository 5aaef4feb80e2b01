package com.velvetia.android.viewmodel;

import com.velvetia.android.repository.AuthRepository;
import javax.inject.a;

public final class ForgotPasswordViewModelFactory implements a {
  /**
   * Plain pass-through; a new constructor dependency must be added here too.
   */
  public static ForgotPasswordViewModel createForgotPasswordViewModel(
      AuthRepository authRepository) {
    return new ForgotPasswordViewModel(authRepository);
  }
}
