/*
 * Supplies the Preferences DataStore the module builds from a Context; Dagger's check turns a null
 * result into a NullPointerException.
 */
package com.velvetia.android.di;

import android.content.Context;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import dagger.internal.Preconditions;

public final class DataStoreProvider {
  public static DataStore<Preferences> provideDataStore(RepositoryModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.providePreferencesDataStore(context));
  }
}
