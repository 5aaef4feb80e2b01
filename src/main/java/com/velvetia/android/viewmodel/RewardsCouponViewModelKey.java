package com.velvetia.android.viewmodel;

import dagger.internal.b;
import javax.inject.a;

public final class RewardsCouponViewModelKey implements a {
  public static String getRewardsCouponViewModelKey() {
    // Derived from RewardsCouponViewModelName, so the key follows that literal's value.
    return b.d(RewardsCouponViewModelName.getRewardsCouponViewModelName());
  }
}
