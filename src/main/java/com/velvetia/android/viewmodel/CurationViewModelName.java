/*
 * Returns the fully qualified CurationViewModel class name as a fixed string.
 */
package com.velvetia.android.viewmodel;

public final class CurationViewModelName {
  public static String getCurationViewModelName() {
    return "com.velvetia.android.viewmodel.CurationViewModel";
  }
}
