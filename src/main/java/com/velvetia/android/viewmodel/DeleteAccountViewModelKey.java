package com.velvetia.android.viewmodel;

import dagger.internal.b;
import javax.inject.a;

public final class DeleteAccountViewModelKey implements a {
  public static String getDeleteAccountViewModelKey() {
    // Derived from DeleteAccountViewModelName, so the key follows that literal's value.
    return b.d(DeleteAccountViewModelName.getDeleteAccountViewModelName());
  }
}
