/*
 * Returns the fully qualified MainViewModel class name as a fixed string.
 */
package com.velvetia.android.viewmodel;

public final class MainViewModelName {
  public static String getMainViewModelName() {
    return "com.velvetia.android.viewmodel.MainViewModel";
  }
}
