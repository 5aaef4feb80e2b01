package com.velvetia.android.di;

import android.content.Context;

import com.velvetia.android.VelveTiaApplication;

import dagger.internal.Preconditions;

public final class ApplicationFactory {
  /**
   * Derives the VelveTiaApplication from a plain Context through the application module.
   */
  public static VelveTiaApplication provideApplication(ApplicationModule instance,
      Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideApplication(context));
  }
}
