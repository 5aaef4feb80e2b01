/*
 * Builds a new MainViewModel on each call, forwarding the preferences DataStore first and the
 * navigation repository second, both unchanged.
 */
package com.velvetia.android.viewmodel;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import com.velvetia.android.repository.NavigationRepository;

public final class MainViewModelFactory {
  public static MainViewModel createMainViewModel(DataStore<Preferences> dataStore,
      NavigationRepository navigationRepository) {
    return new MainViewModel(dataStore, navigationRepository);
  }
}
