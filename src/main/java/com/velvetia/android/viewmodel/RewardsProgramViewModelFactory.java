package com.velvetia.android.viewmodel;

import com.velvetia.android.repository.RewardsRepository;
import javax.inject.a;

public final class RewardsProgramViewModelFactory implements a {
  /**
   * Plain pass-through; a new constructor dependency must be added here too.
   */
  public static RewardsProgramViewModel createRewardsProgramViewModel(
      RewardsRepository rewardsRepository) {
    return new RewardsProgramViewModel(rewardsRepository);
  }
}
