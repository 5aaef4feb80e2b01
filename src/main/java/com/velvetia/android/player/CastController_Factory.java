/*
 * Dagger factory that builds a new CastController from a Context supplied by a Provider.
 */
package com.velvetia.android.player;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CastController_Factory implements Factory<CastController> {
  private final Provider<Context> contextProvider;

  public CastController_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public CastController get() {
    // Asks the provider for a Context on every call, so each get constructs a new CastController.
    return newInstance(contextProvider.get());
  }

  public static CastController_Factory create(Provider<Context> contextProvider) {
    return new CastController_Factory(contextProvider);
  }

  /**
   * Static route for callers that already hold a Context and need no Provider.
   */
  public static CastController newInstance(Context context) {
    return new CastController(context);
  }
}
