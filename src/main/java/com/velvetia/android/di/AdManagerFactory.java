package com.velvetia.android.di;

import com.velvetia.android.VelveTiaApplication;
import com.velvetia.android.advertisement.VideoAdManager;

import dagger.internal.b;
import javax.inject.a;

public final class AdManagerFactory implements a {
  /**
   * Returns the VideoAdManager built by the module's provideAdvertisement for this application.
   */
  public static VideoAdManager provideAdManager(ApplicationModule instance,
      VelveTiaApplication application) {
    return b.d(instance.provideAdvertisement(application));
  }
}
