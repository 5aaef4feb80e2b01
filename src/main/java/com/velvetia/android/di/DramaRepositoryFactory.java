package com.velvetia.android.di;

import com.velvetia.android.VelveTiaApplication;
import com.velvetia.android.repository.ContactUsRepository;

import dagger.internal.b;
import javax.inject.a;

public final class DramaRepositoryFactory implements a {
  /**
   * Returns the ContactUsRepository from the module's provideContactUsRepository, passed through
   * b.d first.
   */
  public static ContactUsRepository provideDramaRepository(RepositoryModule instance,
      VelveTiaApplication application) {
    return b.d(instance.provideContactUsRepository(application));
  }
}
