/*
 * Returns the SubscriptionsViewModel class name; Dagger's check throws NullPointerException if
 * that name comes back null.
 */
package com.velvetia.android.viewmodel;

import dagger.internal.Preconditions;

public final class SubscriptionsViewModelKey {
  public static String getSubscriptionsViewModelKey() {
    return Preconditions.checkNotNullFromProvides(SubscriptionsViewModelName.getSubscriptionsViewModelName());
  }
}
