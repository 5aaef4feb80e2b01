package com.velvetia.android.viewmodel;

import com.velvetia.android.repository.AuthRepository;
import javax.inject.a;

public final class AuthenticationViewModelFactory implements a {
  /**
   * Plain pass-through; a new constructor dependency must be added here too.
   */
  public static AuthenticationViewModel createAuthenticationViewModel(AuthRepository authRepository) {
    return new AuthenticationViewModel(authRepository);
  }
}
