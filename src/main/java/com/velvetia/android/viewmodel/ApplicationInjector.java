/*
 * Writes the given application object into a BaseErrorViewModel's application field, replacing any
 * value that field held before.
 */
package com.velvetia.android.viewmodel;

import com.velvetia.android.VelveTiaApplication;

public final class ApplicationInjector {
  public static void injectApplication(BaseErrorViewModel baseErrorViewModel,
      VelveTiaApplication application) {
    baseErrorViewModel.application = application;
  }
}
