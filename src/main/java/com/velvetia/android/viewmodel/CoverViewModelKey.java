package com.velvetia.android.viewmodel;

import dagger.internal.b;
import javax.inject.a;

public final class CoverViewModelKey implements a {
  public static String getCoverViewModelKey() {
    // Derived from CoverViewModelName, so the key follows that literal's value.
    return b.d(CoverViewModelName.getCoverViewModelName());
  }
}
