/*
 * Returns the fully qualified SplashViewModel class name as a fixed string.
 */
package com.velvetia.android.viewmodel;

public final class SplashViewModelName {
  public static String getSplashViewModelName() {
    return "com.velvetia.android.viewmodel.SplashViewModel";
  }
}
