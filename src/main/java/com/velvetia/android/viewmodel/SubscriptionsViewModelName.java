/*
 * Returns the fully qualified SubscriptionsViewModel class name as a fixed string.
 */
package com.velvetia.android.viewmodel;

public final class SubscriptionsViewModelName {
  public static String getSubscriptionsViewModelName() {
    return "com.velvetia.android.viewmodel.SubscriptionsViewModel";
  }
}
