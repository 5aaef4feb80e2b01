/*
 * Supplies a CurationRepository for injection, leaving its construction to a RepositoryModule
 * given the application.
 */
package com.velvetia.android.di;

import com.velvetia.android.VelveTiaApplication;
import com.velvetia.android.repository.CurationRepository;

import dagger.internal.Preconditions;

public final class HomeRepositoryFactory {
  /**
   * Returns the CurationRepository from the module's provideCurationRepository, passed through Preconditions.checkNotNullFromProvides
   * first.
   */
  public static CurationRepository provideHomeRepository(RepositoryModule instance,
      VelveTiaApplication application) {
    // A null returned by the module throws NullPointerException, so this path never injects a null
    // CurationRepository.
    return Preconditions.checkNotNullFromProvides(instance.provideCurationRepository(application));
  }
}
