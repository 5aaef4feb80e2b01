package com.velvetia.android.viewmodel;

import dagger.internal.b;
import javax.inject.a;

public final class FavoritesViewModelKey implements a {
  /**
   * Derived from FavoritesViewModelName, so the key follows that literal's value.
   */
  public static String getFavoritesViewModelKey() {
    return b.d(FavoritesViewModelName.getFavoritesViewModelName());
  }
}
