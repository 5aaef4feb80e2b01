/*
 * Returns the fully qualified RewardsViewModel class name as a fixed string.
 */
package com.velvetia.android.viewmodel;

public final class RewardsViewModelName {
  public static String getRewardsViewModelName() {
    return "com.velvetia.android.viewmodel.RewardsViewModel";
  }
}
