package com.velvetia.android.viewmodel;

import dagger.internal.b;
import javax.inject.a;

public final class ForgotPasswordViewModelKey implements a {
  public static String getForgotPasswordViewModelKey() {
    // Derived from ForgotPasswordViewModelName, so the key follows that literal's value.
    return b.d(ForgotPasswordViewModelName.getForgotPasswordViewModelName());
  }
}
