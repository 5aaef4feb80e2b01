package com.velvetia.android.di;

import com.velvetia.android.VelveTiaApplication;
import com.velvetia.android.repository.PlayerEventRepository;
import com.velvetia.android.util.AppVersionChecker;

import dagger.internal.b;
import javax.inject.a;

public final class CommentRepositoryFactory implements a {
  /**
   * Returns the PlayerEventRepository, which also needs an AppVersionChecker, so that dependency
   * must be resolvable as well.
   */
  public static PlayerEventRepository provideCommentRepository(RepositoryModule instance,
      VelveTiaApplication application, AppVersionChecker appVersionChecker) {
    return b.d(instance.providePlayerEventRepository(application, appVersionChecker));
  }
}
