package com.velvetia.android.di;

import com.velvetia.android.VelveTiaApplication;
import com.velvetia.android.repository.OtpRepository;

import dagger.internal.b;
import javax.inject.a;

public final class NoticeRepositoryFactory implements a {
  /**
   * Returns the OtpRepository from the module's provideOtpRepository, passed through b.d first.
   */
  public static OtpRepository provideNoticeRepository(RepositoryModule instance,
      VelveTiaApplication application) {
    return b.d(instance.provideOtpRepository(application));
  }
}
