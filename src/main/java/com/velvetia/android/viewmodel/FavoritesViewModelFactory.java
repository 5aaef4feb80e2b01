/*
 * Builds a new FavoritesViewModel on each call, forwarding the favorites repository first and the
 * auth repository second to its constructor.
 */
package com.velvetia.android.viewmodel;

import com.velvetia.android.repository.AuthRepository;
import com.velvetia.android.repository.FavoritesRepository;

public final class FavoritesViewModelFactory {
  public static FavoritesViewModel createFavoritesViewModel(FavoritesRepository favoritesRepository,
      AuthRepository authRepository) {
    return new FavoritesViewModel(favoritesRepository, authRepository);
  }
}
