/*
 * Dagger members injector for ProgramDetail3Activity. It holds one provider for the ads view model
 * and one for the program-detail view model. injectMembers gets a value from each provider, ads
 * first, and passes it to a static setter. The setter assigns the activity's field directly, so
 * those fields must stay visible to this package. create and the constructor only store the
 * providers; nothing is resolved until injection runs.
 */
package com.velvetia.android.activity;

import com.velvetia.android.viewmodels.AdsViewModel;
import com.velvetia.android.viewmodels.ProgramDetailViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ProgramDetail3Activity_MembersInjector implements MembersInjector<ProgramDetail3Activity> {
  private final Provider<AdsViewModel> mAdsViewModelProvider;

  private final Provider<ProgramDetailViewModel> mProgramDetailViewModelProvider;

  public ProgramDetail3Activity_MembersInjector(Provider<AdsViewModel> mAdsViewModelProvider,
      Provider<ProgramDetailViewModel> mProgramDetailViewModelProvider) {
    this.mAdsViewModelProvider = mAdsViewModelProvider;
    this.mProgramDetailViewModelProvider = mProgramDetailViewModelProvider;
  }

  public static MembersInjector<ProgramDetail3Activity> create(
      Provider<AdsViewModel> mAdsViewModelProvider,
      Provider<ProgramDetailViewModel> mProgramDetailViewModelProvider) {
    return new ProgramDetail3Activity_MembersInjector(mAdsViewModelProvider, mProgramDetailViewModelProvider);
  }

  // Every injection takes fresh values from the providers, so calling this twice can replace the
  // activity's view models.
  @Override
  public void injectMembers(ProgramDetail3Activity instance) {
    injectMAdsViewModel(instance, mAdsViewModelProvider.get());
    injectMProgramDetailViewModel(instance, mProgramDetailViewModelProvider.get());
  }

  public static void injectMAdsViewModel(ProgramDetail3Activity instance,
      AdsViewModel mAdsViewModel) {
    instance.mAdsViewModel = mAdsViewModel;
  }

  public static void injectMProgramDetailViewModel(ProgramDetail3Activity instance,
      ProgramDetailViewModel mProgramDetailViewModel) {
    instance.mProgramDetailViewModel = mProgramDetailViewModel;
  }
}
