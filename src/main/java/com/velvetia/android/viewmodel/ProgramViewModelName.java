/*
 * Returns the fully qualified ProgramViewModel class name as a fixed string.
 */
package com.velvetia.android.viewmodel;

public final class ProgramViewModelName {
  public static String getProgramViewModelName() {
    return "com.velvetia.android.viewmodel.ProgramViewModel";
  }
}
