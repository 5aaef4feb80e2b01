package com.velvetia.android.viewmodel;

import dagger.internal.b;
import javax.inject.a;

public final class RewardsProgramViewModelKey implements a {
  public static String getRewardsProgramViewModelKey() {
    // Derived from RewardsProgramViewModelName, so the key follows that literal's value.
    return b.d(RewardsProgramViewModelName.getRewardsProgramViewModelName());
  }
}
