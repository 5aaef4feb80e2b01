/*
 * Returns the fully qualified RewardsProgramViewModel class name as a fixed string.
 */
package com.velvetia.android.viewmodel;

public final class RewardsProgramViewModelName {
  public static String getRewardsProgramViewModelName() {
    return "com.velvetia.android.viewmodel.RewardsProgramViewModel";
  }
}
