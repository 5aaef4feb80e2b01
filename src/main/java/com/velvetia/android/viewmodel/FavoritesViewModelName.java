/*
 * Returns the fully qualified FavoritesViewModel class name as a fixed string.
 */
package com.velvetia.android.viewmodel;

public final class FavoritesViewModelName {
  public static String getFavoritesViewModelName() {
    return "com.velvetia.android.viewmodel.FavoritesViewModel";
  }
}
