/*
 * Builds a new ContactUsViewModel on each call, forwarding the contact-us repository first and the
 * auth repository second to its constructor.
 */
package com.velvetia.android.viewmodel;

import com.velvetia.android.repository.AuthRepository;
import com.velvetia.android.repository.ContactUsRepository;

public final class ContactUsViewModelFactory {
  public static ContactUsViewModel createContactUsViewModel(ContactUsRepository contactUsRepository,
      AuthRepository authRepository) {
    return new ContactUsViewModel(contactUsRepository, authRepository);
  }
}
