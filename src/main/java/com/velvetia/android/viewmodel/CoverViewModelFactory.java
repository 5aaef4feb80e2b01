package com.velvetia.android.viewmodel;

import com.velvetia.android.repository.CoverRepository;
import javax.inject.a;

public final class CoverViewModelFactory implements a {
  /**
   * Plain pass-through; a new constructor dependency must be added here too.
   */
  public static CoverViewModel createCoverViewModel(CoverRepository coverRepository) {
    return new CoverViewModel(coverRepository);
  }
}
