package com.velvetia.android.viewmodel;

import androidx.datastore.core.f;
import androidx.datastore.preferences.core.d;
import com.velvetia.android.repository.AuthRepository;
import com.velvetia.android.util.AppVersionChecker;
import javax.inject.a;

public final class SettingsViewModelFactory implements a {
  /**
   * Same three-argument order as the constructor; a new SettingsViewModel dependency must be added
   * to this signature too.
   */
  public static SettingsViewModel createSettingsViewModel(f<d> dataStore,
      AuthRepository authRepository, AppVersionChecker appVersionChecker) {
    return new SettingsViewModel(dataStore, authRepository, appVersionChecker);
  }
}
