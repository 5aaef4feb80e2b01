/*
 * Sets the remote config repository field on an existing PopupAnnouncementViewModel. injectMembers
 * pulls a repository from the stored provider on each call and passes it to the static
 * injectFirebaseRemoteConfigRepository. The view model factory also calls that static method
 * directly, right after construction.
 */
package com.velvetia.android.viewmodels;

import com.velvetia.android.repositories.FirebaseRemoteConfigRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class PopupAnnouncementViewModel_MembersInjector implements MembersInjector<PopupAnnouncementViewModel> {
  private final Provider<FirebaseRemoteConfigRepository> firebaseRemoteConfigRepositoryProvider;

  public PopupAnnouncementViewModel_MembersInjector(
      Provider<FirebaseRemoteConfigRepository> firebaseRemoteConfigRepositoryProvider) {
    this.firebaseRemoteConfigRepositoryProvider = firebaseRemoteConfigRepositoryProvider;
  }

  public static MembersInjector<PopupAnnouncementViewModel> create(
      Provider<FirebaseRemoteConfigRepository> firebaseRemoteConfigRepositoryProvider) {
    return new PopupAnnouncementViewModel_MembersInjector(firebaseRemoteConfigRepositoryProvider);
  }

  @Override
  public void injectMembers(PopupAnnouncementViewModel instance) {
    injectFirebaseRemoteConfigRepository(instance, firebaseRemoteConfigRepositoryProvider.get());
  }

  public static void injectFirebaseRemoteConfigRepository(
      PopupAnnouncementViewModel instance,
      FirebaseRemoteConfigRepository firebaseRemoteConfigRepository) {
    // Writes the field directly, so the field must stay visible from this package; a null
    // repository is stored as is, with no check.
    instance.firebaseRemoteConfigRepository = firebaseRemoteConfigRepository;
  }
}
