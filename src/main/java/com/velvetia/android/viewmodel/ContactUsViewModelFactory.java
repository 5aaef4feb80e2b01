package com.velvetia.android.viewmodel;

import com.velvetia.android.repository.AuthRepository;
import com.velvetia.android.repository.ContactUsRepository;
import javax.inject.a;

public final class ContactUsViewModelFactory implements a {
  /**
   * Passes contactUsRepository then authRepository in constructor order; a new dependency must be
   * added here.
   */
  public static ContactUsViewModel createContactUsViewModel(ContactUsRepository contactUsRepository,
      AuthRepository authRepository) {
    return new ContactUsViewModel(contactUsRepository, authRepository);
  }
}
