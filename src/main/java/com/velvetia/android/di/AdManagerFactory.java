/*
 * Supplies a VideoAdManager from the module's provideAdvertisement for the application; Dagger's
 * check throws NullPointerException on null.
 */
package com.velvetia.android.di;

import com.velvetia.android.VelveTiaApplication;
import com.velvetia.android.advertisement.VideoAdManager;

import dagger.internal.Preconditions;

public final class AdManagerFactory {
  public static VideoAdManager provideAdManager(ApplicationModule instance,
      VelveTiaApplication application) {
    return Preconditions.checkNotNullFromProvides(instance.provideAdvertisement(application));
  }
}
