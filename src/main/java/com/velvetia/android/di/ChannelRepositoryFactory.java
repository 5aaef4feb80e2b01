package com.velvetia.android.di;

import com.velvetia.android.VelveTiaApplication;
import com.velvetia.android.repository.ClientBaseConfigRepository;

import dagger.internal.Preconditions;

public final class ChannelRepositoryFactory {
  /**
   * Returns the ClientBaseConfigRepository from the module's provideClientBaseConfigRepository,
   * passed through Preconditions.checkNotNullFromProvides before being handed out.
   */
  public static ClientBaseConfigRepository provideChannelRepository(RepositoryModule instance,
      VelveTiaApplication application) {
    return Preconditions.checkNotNullFromProvides(instance.provideClientBaseConfigRepository(application));
  }
}
