/*
 * Returns the fully qualified RecommendationViewModel class name as a fixed string.
 */
package com.velvetia.android.viewmodel;

public final class RecommendationViewModelName {
  public static String getRecommendationViewModelName() {
    return "com.velvetia.android.viewmodel.RecommendationViewModel";
  }
}
