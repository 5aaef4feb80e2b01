/*
 * Dagger factory that builds an AdSelector from a FirebaseRemoteConfigRepository. create() wraps
 * the repository provider, and each get() makes a new AdSelector.
 */
package com.velvetia.android.advertisement.mediation;

import com.velvetia.android.repositories.FirebaseRemoteConfigRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdSelector_Factory implements Factory<AdSelector> {
  private final Provider<FirebaseRemoteConfigRepository> firebaseRemoteConfigRepositoryProvider;

  public AdSelector_Factory(
      Provider<FirebaseRemoteConfigRepository> firebaseRemoteConfigRepositoryProvider) {
    this.firebaseRemoteConfigRepositoryProvider = firebaseRemoteConfigRepositoryProvider;
  }

  @Override
  public AdSelector get() {
    // The repository is fetched from its provider on every call, so the provider's scope decides
    // whether AdSelectors share one repository.
    return newInstance(firebaseRemoteConfigRepositoryProvider.get());
  }

  public static AdSelector_Factory create(
      Provider<FirebaseRemoteConfigRepository> firebaseRemoteConfigRepositoryProvider) {
    return new AdSelector_Factory(firebaseRemoteConfigRepositoryProvider);
  }

  public static AdSelector newInstance(FirebaseRemoteConfigRepository firebaseRemoteConfigRepository) {
    return new AdSelector(firebaseRemoteConfigRepository);
  }
}
