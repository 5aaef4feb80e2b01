package com.velvetia.android.viewmodel;

import androidx.datastore.core.f;
import androidx.datastore.preferences.core.d;
import com.velvetia.android.repository.SearchRepository;
import javax.inject.a;

public final class SearchViewModelFactory implements a {
  /**
   * Here searchRepository precedes dataStore, unlike most factories where dataStore comes first.
   */
  public static SearchViewModel createSearchViewModel(SearchRepository searchRepository,
      f<d> dataStore) {
    return new SearchViewModel(searchRepository, dataStore);
  }
}
