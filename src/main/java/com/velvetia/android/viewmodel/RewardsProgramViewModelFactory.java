/*
 * Builds a new RewardsProgramViewModel on each call from the given rewards repository, which is
 * passed through unchanged.
 */
package com.velvetia.android.viewmodel;

import com.velvetia.android.repository.RewardsRepository;

public final class RewardsProgramViewModelFactory {
  public static RewardsProgramViewModel createRewardsProgramViewModel(
      RewardsRepository rewardsRepository) {
    return new RewardsProgramViewModel(rewardsRepository);
  }
}
