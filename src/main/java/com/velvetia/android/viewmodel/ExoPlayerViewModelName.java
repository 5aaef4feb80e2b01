/*
 * Returns the fully qualified ExoPlayerViewModel class name as a fixed string.
 */
package com.velvetia.android.viewmodel;

public final class ExoPlayerViewModelName {
  public static String getExoPlayerViewModelName() {
    return "com.velvetia.android.viewmodel.ExoPlayerViewModel";
  }
}
