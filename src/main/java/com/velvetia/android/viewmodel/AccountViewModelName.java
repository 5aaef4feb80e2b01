/*
 * Returns the fully qualified AccountViewModel class name as a fixed string.
 */
package com.velvetia.android.viewmodel;

public final class AccountViewModelName {
  public static String getAccountViewModelName() {
    return "com.velvetia.android.viewmodel.AccountViewModel";
  }
}
