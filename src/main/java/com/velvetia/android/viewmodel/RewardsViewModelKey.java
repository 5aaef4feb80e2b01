/*
 * Returns the RewardsViewModel class name; Dagger's check throws NullPointerException on null.
 */
package com.velvetia.android.viewmodel;

import dagger.internal.Preconditions;

public final class RewardsViewModelKey {
  public static String getRewardsViewModelKey() {
    return Preconditions.checkNotNullFromProvides(RewardsViewModelName.getRewardsViewModelName());
  }
}
