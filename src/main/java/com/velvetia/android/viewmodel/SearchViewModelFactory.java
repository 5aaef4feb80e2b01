/*
 * Builds a new SearchViewModel on each call, forwarding the search repository first and the
 * preferences DataStore second, both unchanged.
 */
package com.velvetia.android.viewmodel;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import com.velvetia.android.repository.SearchRepository;

public final class SearchViewModelFactory {
  public static SearchViewModel createSearchViewModel(SearchRepository searchRepository,
      DataStore<Preferences> dataStore) {
    return new SearchViewModel(searchRepository, dataStore);
  }
}
