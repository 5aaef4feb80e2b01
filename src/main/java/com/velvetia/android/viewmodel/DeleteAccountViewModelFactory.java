/*
 * Builds a new DeleteAccountViewModel on each call from the given auth repository, which is passed
 * through unchanged.
 */
package com.velvetia.android.viewmodel;

import com.velvetia.android.repository.AuthRepository;

public final class DeleteAccountViewModelFactory {
  public static DeleteAccountViewModel createDeleteAccountViewModel(
      AuthRepository authRepository) {
    return new DeleteAccountViewModel(authRepository);
  }
}
