/*
 * Dagger factory for AdsInjectionController. It has no dependencies, so create() returns one
 * shared factory held in a nested holder class, and each get() builds a new controller.
 */
package com.velvetia.android.advertisement;

import dagger.internal.Factory;

public final class AdsInjectionController_Factory implements Factory<AdsInjectionController> {
  @Override
  public AdsInjectionController get() {
    return newInstance();
  }

  public static AdsInjectionController_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AdsInjectionController newInstance() {
    return new AdsInjectionController();
  }

  private static final class InstanceHolder {
    private static final AdsInjectionController_Factory INSTANCE = new AdsInjectionController_Factory();
  }
}
