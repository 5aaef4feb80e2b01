/*
 * Supplies a CastController to Dagger by taking a Context from its provider and passing it to
 * AppModule.provideCastController. The static create method builds the factory, and get() calls
 * the static provideCastController.
 */
package com.velvetia.android.di;

import android.content.Context;

import com.velvetia.android.player.CastController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideCastControllerFactory implements Factory<CastController> {
    private final AppModule module;
    private final Provider<Context> contextProvider;

    public AppModule_ProvideCastControllerFactory(final AppModule module, final Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public CastController get() {
        // The Context is fetched and the module called again on every get(), so this factory holds
        // no instance of its own.
        return provideCastController(module, contextProvider.get());
    }

    public static AppModule_ProvideCastControllerFactory create(final AppModule module, final Provider<Context> contextProvider) {
        return new AppModule_ProvideCastControllerFactory(module, contextProvider);
    }

    public static CastController provideCastController(final AppModule module, final Context context) {
        // checkNotNullFromProvides throws if the module returns null, so a null controller never
        // reaches an injection site.
        return Preconditions.checkNotNullFromProvides(module.provideCastController(context));
    }
}
