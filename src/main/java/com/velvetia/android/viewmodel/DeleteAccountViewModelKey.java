/*
 * Returns the DeleteAccountViewModel class name; Dagger's check throws NullPointerException if
 * that name comes back null.
 */
package com.velvetia.android.viewmodel;

import dagger.internal.Preconditions;

public final class DeleteAccountViewModelKey {
  public static String getDeleteAccountViewModelKey() {
    return Preconditions.checkNotNullFromProvides(DeleteAccountViewModelName.getDeleteAccountViewModelName());
  }
}
