/*
 * Returns the OtpVerificationViewModel class name; Dagger's check throws NullPointerException if
 * that name comes back null.
 */
package com.velvetia.android.viewmodel;

import dagger.internal.Preconditions;

public final class OtpVerificationViewModelKey {
  public static String getOtpVerificationViewModelKey() {
    return Preconditions.checkNotNullFromProvides(OtpVerificationViewModelName.getOtpVerificationViewModelName());
  }
}
