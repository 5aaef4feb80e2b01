package com.velvetia.android.viewmodel;

import dagger.internal.b;
import javax.inject.a;

public final class SubscriptionsViewModelKey implements a {
  public static String getSubscriptionsViewModelKey() {
    // Derived from SubscriptionsViewModelName, so the key follows that literal's value.
    return b.d(SubscriptionsViewModelName.getSubscriptionsViewModelName());
  }
}
