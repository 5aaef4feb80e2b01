/*
 * Supplies a FirebaseRemoteConfigRepository to Dagger by passing each get() on to
 * AppModule.provideFirebaseRemoteConfigRepository. That module method takes no dependencies, so
 * the module is the only thing this factory holds.
 */
package com.velvetia.android.di;

import com.velvetia.android.repositories.FirebaseRemoteConfigRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideFirebaseRemoteConfigRepositoryFactory implements Factory<FirebaseRemoteConfigRepository> {
    private final AppModule module;

    public AppModule_ProvideFirebaseRemoteConfigRepositoryFactory(final AppModule module) {
        this.module = module;
    }

    @Override
    public FirebaseRemoteConfigRepository get() {
        return provideFirebaseRemoteConfigRepository(module);
    }

    public static AppModule_ProvideFirebaseRemoteConfigRepositoryFactory create(final AppModule module) {
        return new AppModule_ProvideFirebaseRemoteConfigRepositoryFactory(module);
    }

    public static FirebaseRemoteConfigRepository provideFirebaseRemoteConfigRepository(
            final AppModule module) {
        // A null return from the module makes checkNotNullFromProvides throw here rather than
        // handing null to whatever asked for the repository.
        return Preconditions.checkNotNullFromProvides(module.provideFirebaseRemoteConfigRepository());
    }
}
