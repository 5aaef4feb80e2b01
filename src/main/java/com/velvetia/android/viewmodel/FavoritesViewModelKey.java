/*
 * Returns the FavoritesViewModel class name; Dagger's check throws NullPointerException if that
 * name is null.
 */
package com.velvetia.android.viewmodel;

import dagger.internal.Preconditions;

public final class FavoritesViewModelKey {
  public static String getFavoritesViewModelKey() {
    return Preconditions.checkNotNullFromProvides(FavoritesViewModelName.getFavoritesViewModelName());
  }
}
