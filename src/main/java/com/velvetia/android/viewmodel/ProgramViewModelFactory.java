/*
 * Builds a new ProgramViewModel on each call from the favorites, program and billing repositories,
 * a preferences DataStore and the auth repository, none of which is checked here.
 */
package com.velvetia.android.viewmodel;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import com.velvetia.android.repository.AuthRepository;
import com.velvetia.android.repository.BillingRepository;
import com.velvetia.android.repository.FavoritesRepository;
import com.velvetia.android.repository.ProgramRepository;

public final class ProgramViewModelFactory {
  public static ProgramViewModel createProgramViewModel(FavoritesRepository favoritesRepository,
      ProgramRepository programRepository, BillingRepository billingRepository,
      DataStore<Preferences> dataStore, AuthRepository authRepository) {
    // The DataStore goes fourth, between the billing and auth repositories, in the same order as
    // the parameters above.
    return new ProgramViewModel(favoritesRepository, programRepository, billingRepository, dataStore, authRepository);
  }
}
