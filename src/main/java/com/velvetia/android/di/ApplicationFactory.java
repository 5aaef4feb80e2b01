package com.velvetia.android.di;

import android.content.Context;

import com.velvetia.android.VelveTiaApplication;

import dagger.internal.b;
import javax.inject.a;

public final class ApplicationFactory implements a {
  /**
   * Derives the VelveTiaApplication from a plain Context through the application module.
   */
  public static VelveTiaApplication provideApplication(ApplicationModule instance,
      Context context) {
    return b.d(instance.provideApplication(context));
  }
}
