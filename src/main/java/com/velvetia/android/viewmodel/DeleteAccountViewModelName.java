/*
 * Returns the fully qualified DeleteAccountViewModel class name as a fixed string.
 */
package com.velvetia.android.viewmodel;

public final class DeleteAccountViewModelName {
  public static String getDeleteAccountViewModelName() {
    return "com.velvetia.android.viewmodel.DeleteAccountViewModel";
  }
}
