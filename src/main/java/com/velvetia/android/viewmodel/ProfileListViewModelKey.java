package com.velvetia.android.viewmodel;

import dagger.internal.b;
import javax.inject.a;

public final class ProfileListViewModelKey implements a {
  /**
   * Derived from ProfileListViewModelName, so the key follows that literal's value.
   */
  public static String getProfileListViewModelKey() {
    return b.d(ProfileListViewModelName.getProfileListViewModelName());
  }
}
