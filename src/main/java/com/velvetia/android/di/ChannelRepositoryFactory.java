package com.velvetia.android.di;

import com.velvetia.android.VelveTiaApplication;
import com.velvetia.android.repository.ClientBaseConfigRepository;

import dagger.internal.b;
import javax.inject.a;

public final class ChannelRepositoryFactory implements a {
  /**
   * Returns the ClientBaseConfigRepository from the module's provideClientBaseConfigRepository,
   * passed through b.d before being handed out.
   */
  public static ClientBaseConfigRepository provideChannelRepository(RepositoryModule instance,
      VelveTiaApplication application) {
    return b.d(instance.provideClientBaseConfigRepository(application));
  }
}
