/*
 * Supplies an AppVersionChecker from the module's provideCommons for the application, throwing
 * NullPointerException through Dagger's check if the module returns null.
 */
package com.velvetia.android.di;

import com.velvetia.android.VelveTiaApplication;
import com.velvetia.android.util.AppVersionChecker;

import dagger.internal.Preconditions;

public final class ConnectivityHelperFactory {
  public static AppVersionChecker provideConnectivityHelper(ApplicationModule instance,
      VelveTiaApplication application) {
    return Preconditions.checkNotNullFromProvides(instance.provideCommons(application));
  }
}
