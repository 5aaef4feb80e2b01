/*
 * Supplies a OneTrustManager by calling the module's providePreferencesHelper with the application
 * and a Preferences DataStore, so that DataStore must be available first; a null result throws
 * NullPointerException.
 */
package com.velvetia.android.di;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import com.velvetia.android.VelveTiaApplication;
import com.velvetia.android.util.OneTrustManager;

import dagger.internal.Preconditions;

public final class PreferenceStoreFactory {
  public static OneTrustManager providePreferenceStore(ApplicationModule instance,
      VelveTiaApplication application, DataStore<Preferences> dataStore) {
    return Preconditions.checkNotNullFromProvides(instance.providePreferencesHelper(application, dataStore));
  }
}
