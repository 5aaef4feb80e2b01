package com.velvetia.android.di;

import com.velvetia.android.VelveTiaApplication;
import com.velvetia.android.util.AppVersionChecker;

import dagger.internal.b;
import javax.inject.a;

public final class ConnectivityHelperFactory implements a {
  /**
   * Returns the AppVersionChecker built by the module's provideCommons for this application.
   */
  public static AppVersionChecker provideConnectivityHelper(ApplicationModule instance,
      VelveTiaApplication application) {
    return b.d(instance.provideCommons(application));
  }
}
