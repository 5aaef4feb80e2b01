package com.velvetia.android.viewmodel;

import dagger.internal.b;
import javax.inject.a;

public final class TvGuideViewModelKey implements a {
  public static String getTvGuideViewModelKey() {
    // Derived from TvGuideViewModelName, so the key follows that literal's value.
    return b.d(TvGuideViewModelName.getTvGuideViewModelName());
  }
}
