/*
 * Returns the SearchViewModel class name; Dagger's check throws NullPointerException on null.
 */
package com.velvetia.android.viewmodel;

import dagger.internal.Preconditions;

public final class SearchViewModelKey {
  public static String getSearchViewModelKey() {
    return Preconditions.checkNotNullFromProvides(SearchViewModelName.getSearchViewModelName());
  }
}
