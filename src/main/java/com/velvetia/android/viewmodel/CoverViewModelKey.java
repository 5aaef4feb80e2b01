/*
 * Returns the CoverViewModel class name; Dagger's check throws NullPointerException on null.
 */
package com.velvetia.android.viewmodel;

import dagger.internal.Preconditions;

public final class CoverViewModelKey {
  public static String getCoverViewModelKey() {
    return Preconditions.checkNotNullFromProvides(CoverViewModelName.getCoverViewModelName());
  }
}
