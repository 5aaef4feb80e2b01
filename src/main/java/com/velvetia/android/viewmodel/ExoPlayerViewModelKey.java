/*
 * Returns the ExoPlayerViewModel class name; Dagger's check throws NullPointerException if that
 * name is null.
 */
package com.velvetia.android.viewmodel;

import dagger.internal.Preconditions;

public final class ExoPlayerViewModelKey {
  public static String getExoPlayerViewModelKey() {
    return Preconditions.checkNotNullFromProvides(ExoPlayerViewModelName.getExoPlayerViewModelName());
  }
}
