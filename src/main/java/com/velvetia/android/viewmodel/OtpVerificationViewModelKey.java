package com.velvetia.android.viewmodel;

import dagger.internal.b;
import javax.inject.a;

public final class OtpVerificationViewModelKey implements a {
  public static String getOtpVerificationViewModelKey() {
    // Derived from OtpVerificationViewModelName, so the key follows that literal's value.
    return b.d(OtpVerificationViewModelName.getOtpVerificationViewModelName());
  }
}
