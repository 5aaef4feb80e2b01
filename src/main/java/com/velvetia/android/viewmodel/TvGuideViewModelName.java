/*
 * Returns the fully qualified TvGuideViewModel class name as a fixed string.
 */
package com.velvetia.android.viewmodel;

public final class TvGuideViewModelName {
  public static String getTvGuideViewModelName() {
    return "com.velvetia.android.viewmodel.TvGuideViewModel";
  }
}
