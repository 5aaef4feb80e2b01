/*
 * Dagger factory that builds a PopupAnnouncement from a Context. get asks the provider for a
 * Context on each call and passes it to newInstance, which calls the constructor. create wraps a
 * provider in a new factory.
 */
package com.velvetia.android.view;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PopupAnnouncement_Factory implements Factory<PopupAnnouncement> {
  private final Provider<Context> contextProvider;

  public PopupAnnouncement_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PopupAnnouncement get() {
    return newInstance(contextProvider.get());
  }

  public static PopupAnnouncement_Factory create(Provider<Context> contextProvider) {
    return new PopupAnnouncement_Factory(contextProvider);
  }

  public static PopupAnnouncement newInstance(Context context) {
    return new PopupAnnouncement(context);
  }
}
