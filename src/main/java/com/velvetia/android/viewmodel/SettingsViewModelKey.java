package com.velvetia.android.viewmodel;

import dagger.internal.b;
import javax.inject.a;

public final class SettingsViewModelKey implements a {
  /**
   * Derived from SettingsViewModelName, so the key follows that literal's value.
   */
  public static String getSettingsViewModelKey() {
    return b.d(SettingsViewModelName.getSettingsViewModelName());
  }
}
