/*
 * Returns the fully qualified ForgotPasswordViewModel class name as a fixed string.
 */
package com.velvetia.android.viewmodel;

public final class ForgotPasswordViewModelName {
  public static String getForgotPasswordViewModelName() {
    return "com.velvetia.android.viewmodel.ForgotPasswordViewModel";
  }
}
