/*
 * Returns the fully qualified CoverViewModel class name as a fixed string.
 */
package com.velvetia.android.viewmodel;

public final class CoverViewModelName {
  public static String getCoverViewModelName() {
    return "com.velvetia.android.viewmodel.CoverViewModel";
  }
}
