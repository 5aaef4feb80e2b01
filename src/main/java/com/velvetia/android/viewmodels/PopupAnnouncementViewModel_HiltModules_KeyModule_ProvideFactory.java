/*
 * Dagger factory exposing KeyModule's string key. create always returns one shared instance, which
 * the holder class builds lazily on first access. provide delegates to KeyModule and, through
 * checkNotNullFromProvides, throws if that returned null.
 */
package com.velvetia.android.viewmodels;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PopupAnnouncementViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static PopupAnnouncementViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(PopupAnnouncementViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final PopupAnnouncementViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PopupAnnouncementViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
