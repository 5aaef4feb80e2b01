package com.velvetia.android.viewmodel;

import dagger.internal.b;
import javax.inject.a;

public final class LanguageViewModelKey implements a {
  public static String getLanguageViewModelKey() {
    // Derived from LanguageViewModelName, so the key follows that literal's value.
    return b.d(LanguageViewModelName.getLanguageViewModelName());
  }
}
