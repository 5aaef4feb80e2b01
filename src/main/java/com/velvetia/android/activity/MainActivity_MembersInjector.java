/*
 * Dagger members injector that fills three fields of a MainActivity: the view model, the
 * remote-config repository and the popup announcement. create only wraps the three providers.
 * injectMembers calls get() on each provider in a fixed order and hands each result to a static
 * setter. Each setter writes the activity field directly, so those fields must not be private and
 * must be reachable from this package. The static setters can also be called on their own with a
 * value obtained elsewhere.
 */
package com.velvetia.android.activity;

import com.velvetia.android.repositories.FirebaseRemoteConfigRepository;
import com.velvetia.android.view.PopupAnnouncement;
import com.velvetia.android.viewmodels.MainViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<MainViewModel> mainViewModelProvider;

  private final Provider<FirebaseRemoteConfigRepository> firebaseRemoteConfigRepositoryProvider;

  private final Provider<PopupAnnouncement> popupAnnouncementProvider;

  public MainActivity_MembersInjector(Provider<MainViewModel> mainViewModelProvider,
      Provider<FirebaseRemoteConfigRepository> firebaseRemoteConfigRepositoryProvider,
      Provider<PopupAnnouncement> popupAnnouncementProvider) {
    this.mainViewModelProvider = mainViewModelProvider;
    this.firebaseRemoteConfigRepositoryProvider = firebaseRemoteConfigRepositoryProvider;
    this.popupAnnouncementProvider = popupAnnouncementProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<MainViewModel> mainViewModelProvider,
      Provider<FirebaseRemoteConfigRepository> firebaseRemoteConfigRepositoryProvider,
      Provider<PopupAnnouncement> popupAnnouncementProvider) {
    return new MainActivity_MembersInjector(mainViewModelProvider, firebaseRemoteConfigRepositoryProvider, popupAnnouncementProvider);
  }

  // Each call asks every provider anew. Whether the activity shares an instance with other objects
  // depends on how the provider is scoped, not on this class.
  @Override
  public void injectMembers(MainActivity instance) {
    injectMainViewModel(instance, mainViewModelProvider.get());
    injectFirebaseRemoteConfigRepository(instance, firebaseRemoteConfigRepositoryProvider.get());
    injectPopupAnnouncement(instance, popupAnnouncementProvider.get());
  }

  public static void injectMainViewModel(MainActivity instance, MainViewModel mainViewModel) {
    instance.mainViewModel = mainViewModel;
  }

  public static void injectFirebaseRemoteConfigRepository(MainActivity instance,
      FirebaseRemoteConfigRepository firebaseRemoteConfigRepository) {
    instance.firebaseRemoteConfigRepository = firebaseRemoteConfigRepository;
  }

  public static void injectPopupAnnouncement(MainActivity instance,
      PopupAnnouncement popupAnnouncement) {
    instance.popupAnnouncement = popupAnnouncement;
  }
}
