/*
 * Returns the MainViewModel class name; Dagger's check throws NullPointerException on null.
 */
package com.velvetia.android.viewmodel;

import dagger.internal.Preconditions;

public final class MainViewModelKey {
  public static String getMainViewModelKey() {
    return Preconditions.checkNotNullFromProvides(MainViewModelName.getMainViewModelName());
  }
}
