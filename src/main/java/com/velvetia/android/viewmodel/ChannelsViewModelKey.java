/*
 * Returns the ChannelsViewModel class name; Dagger's check throws NullPointerException if that
 * name is null.
 */
package com.velvetia.android.viewmodel;

import dagger.internal.Preconditions;

public final class ChannelsViewModelKey {
  public static String getChannelsViewModelKey() {
    return Preconditions.checkNotNullFromProvides(ChannelsViewModelName.getChannelsViewModelName());
  }
}
