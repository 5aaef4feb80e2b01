/*
 * Supplies a ContactUsRepository to the dependency graph by handing the application to a
 * RepositoryModule.
 */
package com.velvetia.android.di;

import com.velvetia.android.VelveTiaApplication;
import com.velvetia.android.repository.ContactUsRepository;

import dagger.internal.Preconditions;

public final class DramaRepositoryFactory {
  /**
   * Returns the ContactUsRepository from the module's provideContactUsRepository, passed through
   * Preconditions.checkNotNullFromProvides first.
   */
  public static ContactUsRepository provideDramaRepository(RepositoryModule instance,
      VelveTiaApplication application) {
    // The module's result is returned unchanged unless it is null, which throws
    // NullPointerException instead.
    return Preconditions.checkNotNullFromProvides(instance.provideContactUsRepository(application));
  }
}
