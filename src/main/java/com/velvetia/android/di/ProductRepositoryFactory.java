package com.velvetia.android.di;

import com.velvetia.android.VelveTiaApplication;
import com.velvetia.android.repository.ProgramRepository;

import dagger.internal.b;
import javax.inject.a;

public final class ProductRepositoryFactory implements a {
  /**
   * Returns the ProgramRepository from the module's provideProgramRepository, passed through b.d
   * first.
   */
  public static ProgramRepository provideProductRepository(RepositoryModule instance,
      VelveTiaApplication application) {
    return b.d(instance.provideProgramRepository(application));
  }
}
