/*
 * Dagger factory for MainViewModel with a single CastController dependency. get fetches a
 * controller from the provider on every call and builds a new view model through newInstance.
 * create is a static shorthand for the constructor, and newInstance allows building the view model
 * without Dagger.
 */
package com.velvetia.android.viewmodels;

import com.velvetia.android.player.CastController;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MainViewModel_Factory implements Factory<MainViewModel> {
  private final Provider<CastController> castControllerProvider;

  public MainViewModel_Factory(Provider<CastController> castControllerProvider) {
    this.castControllerProvider = castControllerProvider;
  }

  @Override
  public MainViewModel get() {
    return newInstance(castControllerProvider.get());
  }

  public static MainViewModel_Factory create(Provider<CastController> castControllerProvider) {
    return new MainViewModel_Factory(castControllerProvider);
  }

  public static MainViewModel newInstance(CastController castController) {
    return new MainViewModel(castController);
  }
}
