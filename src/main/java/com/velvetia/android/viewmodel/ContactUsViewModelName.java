/*
 * Returns the fully qualified ContactUsViewModel class name as a fixed string.
 */
package com.velvetia.android.viewmodel;

public final class ContactUsViewModelName {
  public static String getContactUsViewModelName() {
    return "com.velvetia.android.viewmodel.ContactUsViewModel";
  }
}
