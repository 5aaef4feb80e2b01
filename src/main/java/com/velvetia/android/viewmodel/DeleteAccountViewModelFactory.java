package com.velvetia.android.viewmodel;

import com.velvetia.android.repository.AuthRepository;
import javax.inject.a;

public final class DeleteAccountViewModelFactory implements a {
  /**
   * Plain pass-through; a new constructor dependency must be added here too.
   */
  public static DeleteAccountViewModel createDeleteAccountViewModel(
      AuthRepository authRepository) {
    return new DeleteAccountViewModel(authRepository);
  }
}
