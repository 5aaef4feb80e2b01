/*
 * Returns the fully qualified SearchViewModel class name as a fixed string.
 */
package com.velvetia.android.viewmodel;

public final class SearchViewModelName {
  public static String getSearchViewModelName() {
    return "com.velvetia.android.viewmodel.SearchViewModel";
  }
}
