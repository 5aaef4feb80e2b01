/*
 * Supplies a PalNonceController by calling the module's provideAppUtils with the application and
 * an AppVersionChecker, both forwarded unchanged; a null result throws NullPointerException.
 */
package com.velvetia.android.di;

import com.velvetia.android.VelveTiaApplication;
import com.velvetia.android.util.AppVersionChecker;
import com.velvetia.android.util.PalNonceController;

import dagger.internal.Preconditions;

public final class PlaybackManagerFactory {
  public static PalNonceController providePlaybackManager(ApplicationModule instance,
      VelveTiaApplication application, AppVersionChecker appVersionChecker) {
    return Preconditions.checkNotNullFromProvides(instance.provideAppUtils(application, appVersionChecker));
  }
}
