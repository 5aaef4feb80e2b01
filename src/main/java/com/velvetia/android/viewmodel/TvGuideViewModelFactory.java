/*
 * Builds a new TvGuideViewModel on each call from the given TV guide repository, passed through
 * unchanged.
 */
package com.velvetia.android.viewmodel;

import com.velvetia.android.repository.TvGuideRepository;

public final class TvGuideViewModelFactory {
  public static TvGuideViewModel createTvGuideViewModel(TvGuideRepository tvGuideRepository) {
    return new TvGuideViewModel(tvGuideRepository);
  }
}
