/*
 * Returns the ContactUsViewModel class name; Dagger's check throws NullPointerException if that
 * name is null.
 */
package com.velvetia.android.viewmodel;

import dagger.internal.Preconditions;

public final class ContactUsViewModelKey {
  public static String getContactUsViewModelKey() {
    return Preconditions.checkNotNullFromProvides(ContactUsViewModelName.getContactUsViewModelName());
  }
}
