/*
 * Dagger factory for AdsViewModel that takes one provider for each constructor argument. Each get
 * call asks both providers for a value, ad selector first and then injection controller, and hands
 * them to newInstance, which calls the constructor directly. Whether values are shared between
 * calls depends on how the providers are scoped. create is a static shorthand for the constructor.
 */
package com.velvetia.android.viewmodels;

import com.velvetia.android.advertisement.AdsInjectionController;
import com.velvetia.android.advertisement.mediation.AdSelector;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AdsViewModel_Factory implements Factory<AdsViewModel> {
  private final Provider<AdSelector> adSelectorProvider;

  private final Provider<AdsInjectionController> adsInjectionControllerProvider;

  public AdsViewModel_Factory(Provider<AdSelector> adSelectorProvider,
      Provider<AdsInjectionController> adsInjectionControllerProvider) {
    this.adSelectorProvider = adSelectorProvider;
    this.adsInjectionControllerProvider = adsInjectionControllerProvider;
  }

  @Override
  public AdsViewModel get() {
    return newInstance(adSelectorProvider.get(), adsInjectionControllerProvider.get());
  }

  public static AdsViewModel_Factory create(Provider<AdSelector> adSelectorProvider,
      Provider<AdsInjectionController> adsInjectionControllerProvider) {
    return new AdsViewModel_Factory(adSelectorProvider, adsInjectionControllerProvider);
  }

  public static AdsViewModel newInstance(AdSelector adSelector,
      AdsInjectionController adsInjectionController) {
    return new AdsViewModel(adSelector, adsInjectionController);
  }
}
