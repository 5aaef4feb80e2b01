/*
 * Supplies a CastController from the module's provideChromecastManager for the application;
 * Dagger's null check throws NullPointerException rather than returning null.
 */
package com.velvetia.android.di;

import com.velvetia.android.VelveTiaApplication;
import com.velvetia.android.util.chromcast.CastController;

import dagger.internal.Preconditions;

public final class CastManagerFactory {
  public static CastController provideCastManager(ApplicationModule instance,
      VelveTiaApplication application) {
    return Preconditions.checkNotNullFromProvides(instance.provideChromecastManager(application));
  }
}
