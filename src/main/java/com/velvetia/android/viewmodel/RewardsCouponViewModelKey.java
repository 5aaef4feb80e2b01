/*
 * Returns the RewardsCouponViewModel class name; Dagger's check throws NullPointerException if
 * that name comes back null.
 */
package com.velvetia.android.viewmodel;

import dagger.internal.Preconditions;

public final class RewardsCouponViewModelKey {
  public static String getRewardsCouponViewModelKey() {
    return Preconditions.checkNotNullFromProvides(RewardsCouponViewModelName.getRewardsCouponViewModelName());
  }
}
