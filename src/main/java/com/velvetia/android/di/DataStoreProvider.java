package com.velvetia.android.di;

import android.content.Context;

import androidx.datastore.core.f;
import androidx.datastore.preferences.core.d;

import dagger.internal.b;
import javax.inject.a;

public final class DataStoreProvider implements a {
  /**
   * Creates the preferences data store from a plain Context, not the application.
   */
  public static f<d> provideDataStore(RepositoryModule instance, Context context) {
    return b.d(instance.providePreferencesDataStore(context));
  }
}
