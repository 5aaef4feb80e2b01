package com.velvetia.android.viewmodel;

import dagger.internal.b;
import javax.inject.a;

public final class MainViewModelKey implements a {
  public static String getMainViewModelKey() {
    // Derived from MainViewModelName, so the key follows that literal's value.
    return b.d(MainViewModelName.getMainViewModelName());
  }
}
