package com.velvetia.android.viewmodel;

import dagger.internal.b;
import javax.inject.a;

public final class RecommendationViewModelKey implements a {
  /**
   * Derived from RecommendationViewModelName, so the key follows that literal's value.
   */
  public static String getRecommendationViewModelKey() {
    return b.d(RecommendationViewModelName.getRecommendationViewModelName());
  }
}
