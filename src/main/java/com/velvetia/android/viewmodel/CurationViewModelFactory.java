/*
 * Builds a new CurationViewModel on each call, forwarding the preferences DataStore and then the
 * curation repository to its constructor without checking or changing either.
 */
package com.velvetia.android.viewmodel;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import com.velvetia.android.repository.CurationRepository;

public final class CurationViewModelFactory {
  public static CurationViewModel createCurationViewModel(DataStore<Preferences> dataStore,
      CurationRepository curationRepository) {
    return new CurationViewModel(dataStore, curationRepository);
  }
}
