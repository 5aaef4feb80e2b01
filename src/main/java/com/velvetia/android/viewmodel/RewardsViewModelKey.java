package com.velvetia.android.viewmodel;

import dagger.internal.b;
import javax.inject.a;

public final class RewardsViewModelKey implements a {
  public static String getRewardsViewModelKey() {
    // Derived from RewardsViewModelName, so the key follows that literal's value.
    return b.d(RewardsViewModelName.getRewardsViewModelName());
  }
}
