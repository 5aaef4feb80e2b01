/*
 * Builds a new RewardsViewModel on each call from the given rewards repository, passed through
 * unchanged.
 */
package com.velvetia.android.viewmodel;

import com.velvetia.android.repository.RewardsRepository;

public final class RewardsViewModelFactory {
  public static RewardsViewModel createRewardsViewModel(RewardsRepository rewardsRepository) {
    return new RewardsViewModel(rewardsRepository);
  }
}
