/*
 * Returns the RewardsProgramViewModel class name; Dagger's check throws NullPointerException if
 * that name comes back null.
 */
package com.velvetia.android.viewmodel;

import dagger.internal.Preconditions;

public final class RewardsProgramViewModelKey {
  public static String getRewardsProgramViewModelKey() {
    return Preconditions.checkNotNullFromProvides(RewardsProgramViewModelName.getRewardsProgramViewModelName());
  }
}
