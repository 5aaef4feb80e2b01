/*
 * Supplies an AccountManager by calling the module's provideUtils with the application; a null
 * result throws NullPointerException instead of being returned.
 */
package com.velvetia.android.di;

import com.velvetia.android.VelveTiaApplication;
import com.velvetia.android.util.AccountManager;

import dagger.internal.Preconditions;

public final class AccountManagerFactory {
  public static AccountManager provideAccountManager(ApplicationModule instance,
      VelveTiaApplication application) {
    return Preconditions.checkNotNullFromProvides(instance.provideUtils(application));
  }
}
