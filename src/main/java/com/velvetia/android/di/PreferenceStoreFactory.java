package com.velvetia.android.di;

import androidx.datastore.core.f;
import androidx.datastore.preferences.core.d;

import com.velvetia.android.VelveTiaApplication;
import com.velvetia.android.util.OneTrustManager;

import dagger.internal.b;
import javax.inject.a;

public final class PreferenceStoreFactory implements a {
  /**
   * Builds the OneTrustManager from the application and the preferences data store, so the data
   * store must be resolvable first.
   */
  public static OneTrustManager providePreferenceStore(ApplicationModule instance,
      VelveTiaApplication application, f<d> dataStore) {
    return b.d(instance.providePreferencesHelper(application, dataStore));
  }
}
