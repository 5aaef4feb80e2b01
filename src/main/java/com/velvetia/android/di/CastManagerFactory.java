package com.velvetia.android.di;

import com.velvetia.android.VelveTiaApplication;
import com.velvetia.android.util.chromcast.CastController;

import dagger.internal.b;
import javax.inject.a;

public final class CastManagerFactory implements a {
  /**
   * Returns the CastController built by provideChromecastManager for this application.
   */
  public static CastController provideCastManager(ApplicationModule instance,
      VelveTiaApplication application) {
    return b.d(instance.provideChromecastManager(application));
  }
}
