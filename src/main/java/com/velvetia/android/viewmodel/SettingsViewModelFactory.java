/*
 * Builds a new SettingsViewModel on each call from a preferences DataStore, the auth repository
 * and an app version checker, forwarding them in that order without any checks.
 */
package com.velvetia.android.viewmodel;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import com.velvetia.android.repository.AuthRepository;
import com.velvetia.android.util.AppVersionChecker;

public final class SettingsViewModelFactory {
  public static SettingsViewModel createSettingsViewModel(DataStore<Preferences> dataStore,
      AuthRepository authRepository, AppVersionChecker appVersionChecker) {
    return new SettingsViewModel(dataStore, authRepository, appVersionChecker);
  }
}
