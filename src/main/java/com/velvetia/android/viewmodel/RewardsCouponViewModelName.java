/*
 * Returns the fully qualified RewardsCouponViewModel class name as a fixed string.
 */
package com.velvetia.android.viewmodel;

public final class RewardsCouponViewModelName {
  public static String getRewardsCouponViewModelName() {
    return "com.velvetia.android.viewmodel.RewardsCouponViewModel";
  }
}
