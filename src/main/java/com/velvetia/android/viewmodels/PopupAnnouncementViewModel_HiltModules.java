package com.velvetia.android.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * Holds two Dagger modules that register PopupAnnouncementViewModel with Hilt under its fully
 * qualified class name. BindsModule puts the view model into a string-keyed ViewModel map, and
 * KeyModule adds the same string to a set of keys. The two strings must stay identical.
 */
public final class PopupAnnouncementViewModel_HiltModules {
  private PopupAnnouncementViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.velvetia.android.viewmodels.PopupAnnouncementViewModel")
    public abstract ViewModel binds(PopupAnnouncementViewModel vm);
  }

  @SuppressWarnings("rawtypes")
  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.velvetia.android.viewmodels.PopupAnnouncementViewModel";
    }
  }
}
