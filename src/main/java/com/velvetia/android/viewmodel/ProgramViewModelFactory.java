package com.velvetia.android.viewmodel;

import androidx.datastore.core.f;
import androidx.datastore.preferences.core.d;
import com.velvetia.android.repository.AuthRepository;
import com.velvetia.android.repository.BillingRepository;
import com.velvetia.android.repository.FavoritesRepository;
import com.velvetia.android.repository.ProgramRepository;
import javax.inject.a;

public final class ProgramViewModelFactory implements a {
  /**
   * Argument order mirrors the constructor, with dataStore fourth rather than first as in most
   * factories here. All five types differ, so a misordering fails to compile.
   */
  public static ProgramViewModel createProgramViewModel(FavoritesRepository favoritesRepository,
      ProgramRepository programRepository, BillingRepository billingRepository,
      f<d> dataStore, AuthRepository authRepository) {
    return new ProgramViewModel(favoritesRepository, programRepository, billingRepository, dataStore, authRepository);
  }
}
