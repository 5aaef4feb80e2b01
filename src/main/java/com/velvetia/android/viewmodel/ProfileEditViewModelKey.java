/*
 * Returns the ProfileEditViewModel class name; Dagger's check throws NullPointerException if that
 * name is null.
 */
package com.velvetia.android.viewmodel;

import dagger.internal.Preconditions;

public final class ProfileEditViewModelKey {
  public static String getProfileEditViewModelKey() {
    return Preconditions.checkNotNullFromProvides(ProfileEditViewModelName.getProfileEditViewModelName());
  }
}
