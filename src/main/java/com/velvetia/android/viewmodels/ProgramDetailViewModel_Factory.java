/*
 * Dagger factory for ProgramDetailViewModel, built from one CastController provider. Each get call
 * requests a controller and passes it to newInstance, which calls the constructor. create builds
 * the factory from a provider, and newInstance can also be called directly to construct the view
 * model outside the graph.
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
public final class ProgramDetailViewModel_Factory implements Factory<ProgramDetailViewModel> {
  private final Provider<CastController> castControllerProvider;

  public ProgramDetailViewModel_Factory(Provider<CastController> castControllerProvider) {
    this.castControllerProvider = castControllerProvider;
  }

  @Override
  public ProgramDetailViewModel get() {
    return newInstance(castControllerProvider.get());
  }

  public static ProgramDetailViewModel_Factory create(
      Provider<CastController> castControllerProvider) {
    return new ProgramDetailViewModel_Factory(castControllerProvider);
  }

  public static ProgramDetailViewModel newInstance(CastController castController) {
    return new ProgramDetailViewModel(castController);
  }
}
