/*
 * Dagger factory for PopupAnnouncementViewModel. The view model has a no-argument constructor and
 * receives its remote config repository through a field; create stores the provider for later get
 * calls.
 */
package com.velvetia.android.viewmodels;

import com.velvetia.android.repositories.FirebaseRemoteConfigRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PopupAnnouncementViewModel_Factory implements Factory<PopupAnnouncementViewModel> {
  private final Provider<FirebaseRemoteConfigRepository> firebaseRemoteConfigRepositoryProvider;

  public PopupAnnouncementViewModel_Factory(
      Provider<FirebaseRemoteConfigRepository> firebaseRemoteConfigRepositoryProvider) {
    this.firebaseRemoteConfigRepositoryProvider = firebaseRemoteConfigRepositoryProvider;
  }

  @Override
  public PopupAnnouncementViewModel get() {
    // The order matters: the instance is built first and only then is its repository field set
    // through the members injector. The field stays null until this line runs, so it must not be
    // used from the constructor.
    PopupAnnouncementViewModel instance = newInstance();
    PopupAnnouncementViewModel_MembersInjector.injectFirebaseRemoteConfigRepository(instance, firebaseRemoteConfigRepositoryProvider.get());
    return instance;
  }

  public static PopupAnnouncementViewModel_Factory create(
      Provider<FirebaseRemoteConfigRepository> firebaseRemoteConfigRepositoryProvider) {
    return new PopupAnnouncementViewModel_Factory(firebaseRemoteConfigRepositoryProvider);
  }

  public static PopupAnnouncementViewModel newInstance() {
    return new PopupAnnouncementViewModel();
  }
}
