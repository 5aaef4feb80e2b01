package com.velvetia.android.viewmodel;

import dagger.internal.b;
import javax.inject.a;

public final class ProfileEditViewModelKey implements a {
  /**
   * Built from ProfileEditViewModelName, so renaming the view model changes this key too.
   */
  public static String getProfileEditViewModelKey() {
    return b.d(ProfileEditViewModelName.getProfileEditViewModelName());
  }
}
