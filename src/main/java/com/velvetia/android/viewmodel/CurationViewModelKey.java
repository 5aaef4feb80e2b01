/*
 * Returns the CurationViewModel class name; Dagger's check throws NullPointerException if that
 * name is null.
 */
package com.velvetia.android.viewmodel;

import dagger.internal.Preconditions;

public final class CurationViewModelKey {
  public static String getCurationViewModelKey() {
    return Preconditions.checkNotNullFromProvides(CurationViewModelName.getCurationViewModelName());
  }
}
