/*
 * Builds a new ProfileEditViewModel on each call, forwarding the preferences DataStore first and
 * the auth repository second, both unchanged.
 */
package com.velvetia.android.viewmodel;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import com.velvetia.android.repository.AuthRepository;

public final class ProfileEditViewModelFactory {
  public static ProfileEditViewModel createProfileEditViewModel(DataStore<Preferences> dataStore,
      AuthRepository authRepository) {
    return new ProfileEditViewModel(dataStore, authRepository);
  }
}
