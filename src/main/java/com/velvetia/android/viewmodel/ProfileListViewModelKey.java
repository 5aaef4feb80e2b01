/*
 * Returns the ProfileListViewModel class name; Dagger's check throws NullPointerException if that
 * name is null.
 */
package com.velvetia.android.viewmodel;

import dagger.internal.Preconditions;

public final class ProfileListViewModelKey {
  public static String getProfileListViewModelKey() {
    return Preconditions.checkNotNullFromProvides(ProfileListViewModelName.getProfileListViewModelName());
  }
}
