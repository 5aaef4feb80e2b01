/*
 * Builds a new CoverViewModel on each call from the given cover repository, which is passed
 * through unchanged.
 */
package com.velvetia.android.viewmodel;

import com.velvetia.android.repository.CoverRepository;

public final class CoverViewModelFactory {
  public static CoverViewModel createCoverViewModel(CoverRepository coverRepository) {
    return new CoverViewModel(coverRepository);
  }
}
