package com.velvetia.android.viewmodel;

import dagger.internal.b;
import javax.inject.a;

public final class ProgramViewModelKey implements a {
  public static String getProgramViewModelKey() {
    // Derived from ProgramViewModelName, so the key follows that literal's value.
    return b.d(ProgramViewModelName.getProgramViewModelName());
  }
}
