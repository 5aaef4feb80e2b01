/*
 * Builds a new SplashViewModel on each call from a preferences DataStore, the auth and client base
 * config repositories, and an app version checker.
 */
package com.velvetia.android.viewmodel;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import com.velvetia.android.repository.AuthRepository;
import com.velvetia.android.repository.ClientBaseConfigRepository;
import com.velvetia.android.util.AppVersionChecker;

public final class SplashViewModelFactory {
  public static SplashViewModel createSplashViewModel(DataStore<Preferences> dataStore,
      AuthRepository authRepository, ClientBaseConfigRepository clientBaseConfigRepository,
      AppVersionChecker appVersionChecker) {
    // All four arguments pass through unchanged, in the order they were received.
    return new SplashViewModel(dataStore, authRepository, clientBaseConfigRepository, appVersionChecker);
  }
}
