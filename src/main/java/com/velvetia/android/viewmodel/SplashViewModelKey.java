package com.velvetia.android.viewmodel;

import dagger.internal.b;
import javax.inject.a;

public final class SplashViewModelKey implements a {
  public static String getSplashViewModelKey() {
    // Derived from SplashViewModelName, so the key follows that literal's value.
    return b.d(SplashViewModelName.getSplashViewModelName());
  }
}
