package com.velvetia.android.viewmodel;

import androidx.datastore.core.f;
import androidx.datastore.preferences.core.d;
import com.velvetia.android.repository.AuthRepository;
import javax.inject.a;

public final class ProfileEditViewModelFactory implements a {
  /**
   * dataStore comes before authRepository, mirroring the constructor; keep both orders aligned.
   */
  public static ProfileEditViewModel createProfileEditViewModel(f<d> dataStore,
      AuthRepository authRepository) {
    return new ProfileEditViewModel(dataStore, authRepository);
  }
}
