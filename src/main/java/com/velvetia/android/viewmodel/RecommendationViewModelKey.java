/*
 * Returns the RecommendationViewModel class name; Dagger's check throws NullPointerException if
 * that name comes back null.
 */
package com.velvetia.android.viewmodel;

import dagger.internal.Preconditions;

public final class RecommendationViewModelKey {
  public static String getRecommendationViewModelKey() {
    return Preconditions.checkNotNullFromProvides(RecommendationViewModelName.getRecommendationViewModelName());
  }
}
