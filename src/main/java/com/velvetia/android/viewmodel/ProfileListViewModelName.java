/*
 * Returns the fully qualified ProfileListViewModel class name as a fixed string.
 */
package com.velvetia.android.viewmodel;

public final class ProfileListViewModelName {
  public static String getProfileListViewModelName() {
    return "com.velvetia.android.viewmodel.ProfileListViewModel";
  }
}
