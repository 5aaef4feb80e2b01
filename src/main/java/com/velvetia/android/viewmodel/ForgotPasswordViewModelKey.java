/*
 * Returns the ForgotPasswordViewModel class name; Dagger's check throws NullPointerException if
 * that name comes back null.
 */
package com.velvetia.android.viewmodel;

import dagger.internal.Preconditions;

public final class ForgotPasswordViewModelKey {
  public static String getForgotPasswordViewModelKey() {
    return Preconditions.checkNotNullFromProvides(ForgotPasswordViewModelName.getForgotPasswordViewModelName());
  }
}
