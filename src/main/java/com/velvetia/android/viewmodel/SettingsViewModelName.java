/*
 * Returns the fully qualified SettingsViewModel class name as a fixed string.
 */
package com.velvetia.android.viewmodel;

public final class SettingsViewModelName {
  public static String getSettingsViewModelName() {
    return "com.velvetia.android.viewmodel.SettingsViewModel";
  }
}
