package com.velvetia.android.viewmodel;

import dagger.internal.b;
import javax.inject.a;

public final class ChannelsViewModelKey implements a {
  public static String getChannelsViewModelKey() {
    // Derived from ChannelsViewModelName, so the key follows that literal's value.
    return b.d(ChannelsViewModelName.getChannelsViewModelName());
  }
}
