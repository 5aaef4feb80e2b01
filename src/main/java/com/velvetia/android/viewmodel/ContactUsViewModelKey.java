package com.velvetia.android.viewmodel;

import dagger.internal.b;
import javax.inject.a;

public final class ContactUsViewModelKey implements a {
  public static String getContactUsViewModelKey() {
    // Derived from ContactUsViewModelName, so the key follows that literal's value.
    return b.d(ContactUsViewModelName.getContactUsViewModelName());
  }
}
