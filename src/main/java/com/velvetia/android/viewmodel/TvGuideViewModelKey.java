/*
 * Returns the TvGuideViewModel class name; Dagger's check throws NullPointerException on null.
 */
package com.velvetia.android.viewmodel;

import dagger.internal.Preconditions;

public final class TvGuideViewModelKey {
  public static String getTvGuideViewModelKey() {
    return Preconditions.checkNotNullFromProvides(TvGuideViewModelName.getTvGuideViewModelName());
  }
}
