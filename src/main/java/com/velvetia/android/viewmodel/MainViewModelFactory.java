package com.velvetia.android.viewmodel;

import androidx.datastore.core.f;
import androidx.datastore.preferences.core.d;
import com.velvetia.android.repository.NavigationRepository;
import javax.inject.a;

public final class MainViewModelFactory implements a {
  /**
   * dataStore precedes navigationRepository, matching the constructor; change both together when
   * parameters change.
   */
  public static MainViewModel createMainViewModel(f<d> dataStore,
      NavigationRepository navigationRepository) {
    return new MainViewModel(dataStore, navigationRepository);
  }
}
