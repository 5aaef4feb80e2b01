/*
 * Returns the SettingsViewModel class name; Dagger's check throws NullPointerException if that
 * name is null.
 */
package com.velvetia.android.viewmodel;

import dagger.internal.Preconditions;

public final class SettingsViewModelKey {
  public static String getSettingsViewModelKey() {
    return Preconditions.checkNotNullFromProvides(SettingsViewModelName.getSettingsViewModelName());
  }
}
