/*
 * Builds a new LanguageViewModel on each call, forwarding the preferences DataStore first and the
 * auth repository second, both unchanged.
 */
package com.velvetia.android.viewmodel;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import com.velvetia.android.repository.AuthRepository;

public final class LanguageViewModelFactory {
  public static LanguageViewModel createLanguageViewModel(DataStore<Preferences> dataStore,
      AuthRepository authRepository) {
    return new LanguageViewModel(dataStore, authRepository);
  }
}
