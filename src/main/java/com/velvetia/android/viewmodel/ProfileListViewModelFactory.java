package com.velvetia.android.viewmodel;

import androidx.datastore.core.f;
import androidx.datastore.preferences.core.d;
import com.velvetia.android.repository.AuthRepository;
import javax.inject.a;

public final class ProfileListViewModelFactory implements a {
  /**
   * dataStore comes before authRepository, mirroring the constructor; keep both orders aligned.
   */
  public static ProfileListViewModel createProfileListViewModel(f<d> dataStore,
      AuthRepository authRepository) {
    return new ProfileListViewModel(dataStore, authRepository);
  }
}
