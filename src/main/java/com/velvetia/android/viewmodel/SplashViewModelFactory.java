package com.velvetia.android.viewmodel;

import androidx.datastore.core.f;
import androidx.datastore.preferences.core.d;
import com.velvetia.android.repository.AuthRepository;
import com.velvetia.android.repository.ClientBaseConfigRepository;
import com.velvetia.android.util.AppVersionChecker;
import javax.inject.a;

public final class SplashViewModelFactory implements a {
  /**
   * Forwards dataStore, authRepository, clientBaseConfigRepository and appVersionChecker in
   * constructor order. The types are distinct, so a swapped argument is a compile error.
   */
  public static SplashViewModel createSplashViewModel(f<d> dataStore,
      AuthRepository authRepository, ClientBaseConfigRepository clientBaseConfigRepository,
      AppVersionChecker appVersionChecker) {
    return new SplashViewModel(dataStore, authRepository, clientBaseConfigRepository, appVersionChecker);
  }
}
