/*
 * Returns the fully qualified ProfileEditViewModel class name as a fixed string.
 */
package com.velvetia.android.viewmodel;

public final class ProfileEditViewModelName {
  public static String getProfileEditViewModelName() {
    return "com.velvetia.android.viewmodel.ProfileEditViewModel";
  }
}
