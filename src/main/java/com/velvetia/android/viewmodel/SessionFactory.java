/*
 * Builds a new HomeCategoryViewModel on each call, forwarding the Context, the slug string and the
 * category, program and auth repositories to its constructor in that order. The slug is passed as
 * given, so each category-specific value comes from the caller.
 */
package com.velvetia.android.viewmodel;

import android.content.Context;
import com.velvetia.android.repository.AuthRepository;
import com.velvetia.android.repository.CategoryRepository;
import com.velvetia.android.repository.ProgramRepository;

public final class SessionFactory {
  public static HomeCategoryViewModel createSession(Context context, String slug,
      CategoryRepository categoryRepository, ProgramRepository programRepository,
      AuthRepository authRepository) {
    return new HomeCategoryViewModel(context, slug, categoryRepository, programRepository, authRepository);
  }
}
