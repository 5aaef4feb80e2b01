package com.velvetia.android.di;

import com.velvetia.android.VelveTiaApplication;
import com.velvetia.android.repository.OtpRepository;

import dagger.internal.Preconditions;

public final class NoticeRepositoryFactory {
  /**
   * Returns the OtpRepository from the module's provideOtpRepository, passed through Preconditions.checkNotNullFromProvides first.
   */
  public static OtpRepository provideNoticeRepository(RepositoryModule instance,
      VelveTiaApplication application) {
    return Preconditions.checkNotNullFromProvides(instance.provideOtpRepository(application));
  }
}
