package com.velvetia.android.viewmodel;

import dagger.internal.b;
import javax.inject.a;

public final class SearchViewModelKey implements a {
  /**
   * Derived from SearchViewModelName, so the key follows that literal's value.
   */
  public static String getSearchViewModelKey() {
    return b.d(SearchViewModelName.getSearchViewModelName());
  }
}
