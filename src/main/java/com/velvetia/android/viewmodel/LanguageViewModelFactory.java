package com.velvetia.android.viewmodel;

import androidx.datastore.core.f;
import androidx.datastore.preferences.core.d;
import com.velvetia.android.repository.AuthRepository;
import javax.inject.a;

public final class LanguageViewModelFactory implements a {
  /**
   * dataStore precedes authRepository, matching the constructor; change both together when
   * parameters change.
   */
  public static LanguageViewModel createLanguageViewModel(f<d> dataStore,
      AuthRepository authRepository) {
    return new LanguageViewModel(dataStore, authRepository);
  }
}
