/*
 * Builds a PlayerEventRepository from the application and an AppVersionChecker by delegating to
 * the module's providePlayerEventRepository; both arguments pass through unchanged, and a null
 * result throws NullPointerException.
 */
package com.velvetia.android.di;

import com.velvetia.android.VelveTiaApplication;
import com.velvetia.android.repository.PlayerEventRepository;
import com.velvetia.android.util.AppVersionChecker;

import dagger.internal.Preconditions;

public final class CommentRepositoryFactory {
  public static PlayerEventRepository provideCommentRepository(RepositoryModule instance,
      VelveTiaApplication application, AppVersionChecker appVersionChecker) {
    return Preconditions.checkNotNullFromProvides(instance.providePlayerEventRepository(application, appVersionChecker));
  }
}
