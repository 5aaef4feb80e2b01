package com.velvetia.android.viewmodel;

import dagger.internal.b;
import javax.inject.a;

public final class CurationViewModelKey implements a {
  public static String getCurationViewModelKey() {
    // Derived from CurationViewModelName, so the key follows that literal's value.
    return b.d(CurationViewModelName.getCurationViewModelName());
  }
}
