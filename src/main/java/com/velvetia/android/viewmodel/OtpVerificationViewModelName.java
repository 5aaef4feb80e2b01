/*
 * Returns the fully qualified OtpVerificationViewModel class name as a fixed string.
 */
package com.velvetia.android.viewmodel;

public final class OtpVerificationViewModelName {
  public static String getOtpVerificationViewModelName() {
    return "com.velvetia.android.viewmodel.OtpVerificationViewModel";
  }
}
