package com.velvetia.android.viewmodel;

import dagger.internal.b;
import javax.inject.a;

public final class ExoPlayerViewModelKey implements a {
  /**
   * Derived from ExoPlayerViewModelName, so the key follows that literal's value.
   */
  public static String getExoPlayerViewModelKey() {
    return b.d(ExoPlayerViewModelName.getExoPlayerViewModelName());
  }
}
