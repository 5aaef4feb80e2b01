package com.velvetia.android.viewmodel;

import androidx.datastore.core.f;
import androidx.datastore.preferences.core.d;
import com.velvetia.android.repository.CurationRepository;
import javax.inject.a;

public final class CurationViewModelFactory implements a {
  /**
   * dataStore precedes curationRepository, matching the constructor; change both together whenever
   * its parameters change.
   */
  public static CurationViewModel createCurationViewModel(f<d> dataStore,
      CurationRepository curationRepository) {
    return new CurationViewModel(dataStore, curationRepository);
  }
}
