/*
 * Returns the fully qualified LanguageViewModel class name as a fixed string.
 */
package com.velvetia.android.viewmodel;

public final class LanguageViewModelName {
  public static String getLanguageViewModelName() {
    return "com.velvetia.android.viewmodel.LanguageViewModel";
  }
}
