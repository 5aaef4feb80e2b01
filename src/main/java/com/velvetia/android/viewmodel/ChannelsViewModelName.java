/*
 * Returns the fully qualified ChannelsViewModel class name as a fixed string.
 */
package com.velvetia.android.viewmodel;

public final class ChannelsViewModelName {
  public static String getChannelsViewModelName() {
    return "com.velvetia.android.viewmodel.ChannelsViewModel";
  }
}
