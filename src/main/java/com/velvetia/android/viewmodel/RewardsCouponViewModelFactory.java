/*
 * Builds a new RewardsCouponViewModel on each call from the given rewards repository, which is
 * passed through unchanged.
 */
package com.velvetia.android.viewmodel;

import com.velvetia.android.repository.RewardsRepository;

public final class RewardsCouponViewModelFactory {
  public static RewardsCouponViewModel createRewardsCouponViewModel(
      RewardsRepository rewardsRepository) {
    return new RewardsCouponViewModel(rewardsRepository);
  }
}
