/*
 * Builds a new OtpVerificationViewModel on each call, forwarding the OTP repository first and the
 * auth repository second to its constructor.
 */
package com.velvetia.android.viewmodel;

import com.velvetia.android.repository.AuthRepository;
import com.velvetia.android.repository.OtpRepository;

public final class OtpVerificationViewModelFactory {
  public static OtpVerificationViewModel createOtpVerificationViewModel(
      OtpRepository otpRepository, AuthRepository authRepository) {
    return new OtpVerificationViewModel(otpRepository, authRepository);
  }
}
