/*
 * Returns the LanguageViewModel class name; Dagger's check throws NullPointerException if that
 * name is null.
 */
package com.velvetia.android.viewmodel;

import dagger.internal.Preconditions;

public final class LanguageViewModelKey {
  public static String getLanguageViewModelKey() {
    return Preconditions.checkNotNullFromProvides(LanguageViewModelName.getLanguageViewModelName());
  }
}
