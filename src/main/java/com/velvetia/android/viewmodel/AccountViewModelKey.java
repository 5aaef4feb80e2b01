/*
 * Returns the AccountViewModel class name; Dagger's check throws NullPointerException if that name
 * lookup gives null.
 */
package com.velvetia.android.viewmodel;

import dagger.internal.Preconditions;

public final class AccountViewModelKey {
  public static String getAccountViewModelKey() {
    return Preconditions.checkNotNullFromProvides(AccountViewModelName.getAccountViewModelName());
  }
}
