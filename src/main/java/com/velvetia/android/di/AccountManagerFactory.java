package com.velvetia.android.di;

import com.velvetia.android.VelveTiaApplication;
import com.velvetia.android.util.AccountManager;

import dagger.internal.b;
import javax.inject.a;

public final class AccountManagerFactory implements a {
  /**
   * Returns the AccountManager built by the module's provideUtils for this application.
   */
  public static AccountManager provideAccountManager(ApplicationModule instance,
      VelveTiaApplication application) {
    return b.d(instance.provideUtils(application));
  }
}
