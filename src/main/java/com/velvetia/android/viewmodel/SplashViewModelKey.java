/*
 * Returns the SplashViewModel class name; Dagger's check throws NullPointerException on null.
 */
package com.velvetia.android.viewmodel;

import dagger.internal.Preconditions;

public final class SplashViewModelKey {
  public static String getSplashViewModelKey() {
    return Preconditions.checkNotNullFromProvides(SplashViewModelName.getSplashViewModelName());
  }
}
