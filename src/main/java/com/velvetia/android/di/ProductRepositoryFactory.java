/*
 * Supplies a ProgramRepository for injection by giving the application to a RepositoryModule
 * provider.
 */
package com.velvetia.android.di;

import com.velvetia.android.VelveTiaApplication;
import com.velvetia.android.repository.ProgramRepository;

import dagger.internal.Preconditions;

public final class ProductRepositoryFactory {
  /**
   * Returns the ProgramRepository from the module's provideProgramRepository, passed through Preconditions.checkNotNullFromProvides
   * first.
   */
  public static ProgramRepository provideProductRepository(RepositoryModule instance,
      VelveTiaApplication application) {
    // The module's repository comes back unchanged; if the module yields null, a
    // NullPointerException is thrown instead.
    return Preconditions.checkNotNullFromProvides(instance.provideProgramRepository(application));
  }
}
