package com.velvetia.android.viewmodel;

import com.velvetia.android.repository.TvGuideRepository;
import javax.inject.a;

public final class TvGuideViewModelFactory implements a {
  /**
   * Plain pass-through; a new constructor dependency must be added here too.
   */
  public static TvGuideViewModel createTvGuideViewModel(TvGuideRepository tvGuideRepository) {
    return new TvGuideViewModel(tvGuideRepository);
  }
}
