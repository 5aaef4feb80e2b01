/*
 * Returns the ProgramViewModel class name; Dagger's check throws NullPointerException on null.
 */
package com.velvetia.android.viewmodel;

import dagger.internal.Preconditions;

public final class ProgramViewModelKey {
  public static String getProgramViewModelKey() {
    return Preconditions.checkNotNullFromProvides(ProgramViewModelName.getProgramViewModelName());
  }
}
