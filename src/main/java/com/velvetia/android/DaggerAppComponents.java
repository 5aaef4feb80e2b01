/*
 * Builds and wires the app's object graph as a tree of components. AppComponentBuilder makes the
 * AppComponent, whose retainedComponentBuilder() leads to ActivityRetainedComponentImpl, and that
 * component's builders make ActivityComponentImpl and ViewModelComponentImpl. Each component keeps
 * its bindings in javax.inject.Provider fields that initialize() fills, mostly with a
 * SwitchingProvider that maps an int id to one construction call. AppComponent wraps every
 * provider in DoubleCheck, so each repository and manager is built once on first get() and then
 * shared by all children. ActivityComponentImpl caches its two assisted factories with
 * SingleCheck, while ViewModelComponentImpl leaves its providers unwrapped, so every get() there
 * makes a new view model. View models from the switching providers, except
 * RecommendationViewModel, get the application set through ApplicationInjector before they are
 * returned.
 */
package com.velvetia.android;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.melleto.networkservice.model.Video;
import com.velvetia.android.activity.MainActivity;
import com.velvetia.android.activity.MainActivityMembersInjector;
import com.velvetia.android.advertisement.VideoAdManager;
import com.velvetia.android.di.AccountManagerFactory;
import com.velvetia.android.di.AdManagerFactory;
import com.velvetia.android.di.ApplicationFactory;
import com.velvetia.android.di.ApplicationModule;
import com.velvetia.android.di.AuthRepositoryFactory;
import com.velvetia.android.di.CastManagerFactory;
import com.velvetia.android.di.CategoryRepositoryFactory;
import com.velvetia.android.di.ChannelRepositoryFactory;
import com.velvetia.android.di.CommentRepositoryFactory;
import com.velvetia.android.di.ConnectivityHelperFactory;
import com.velvetia.android.di.ContentRepositoryFactory;
import com.velvetia.android.di.PlaylistRepositoryFactory;
import com.velvetia.android.di.DataStoreProvider;
import com.velvetia.android.di.DramaRepositoryFactory;
import com.velvetia.android.di.EventRepositoryFactory;
import com.velvetia.android.di.FavoriteRepositoryFactory;
import com.velvetia.android.di.HistoryRepositoryFactory;
import com.velvetia.android.di.HomeRepositoryFactory;
import com.velvetia.android.di.MovieRepositoryFactory;
import com.velvetia.android.di.NoticeRepositoryFactory;
import com.velvetia.android.di.PaymentRepositoryFactory;
import com.velvetia.android.di.PlaybackManagerFactory;
import com.velvetia.android.di.PreferenceStoreFactory;
import com.velvetia.android.di.ProductRepositoryFactory;
import com.velvetia.android.di.RepositoryModule;
import com.velvetia.android.di.SearchRepositoryFactory;
import com.velvetia.android.di.SettingsRepositoryFactory;
import com.velvetia.android.di.ShowRepositoryFactory;
import com.velvetia.android.di.UserRepositoryFactory;
import com.velvetia.android.repository.AuthRepository;
import com.velvetia.android.repository.BillingRepository;
import com.velvetia.android.repository.CategoryRepository;
import com.velvetia.android.repository.ClientBaseConfigRepository;
import com.velvetia.android.repository.ConcurrentWatchLimitEventRepository;
import com.velvetia.android.repository.ContactUsRepository;
import com.velvetia.android.repository.ContinueWatchingRepository;
import com.velvetia.android.repository.CoverRepository;
import com.velvetia.android.repository.CurationRepository;
import com.velvetia.android.repository.EpgRepository;
import com.velvetia.android.repository.FavoritesRepository;
import com.velvetia.android.repository.NavigationRepository;
import com.velvetia.android.repository.OtpRepository;
import com.velvetia.android.repository.PlaybackRepository;
import com.velvetia.android.repository.PlayerEventRepository;
import com.velvetia.android.repository.ProgramRepository;
import com.velvetia.android.repository.RewardsRepository;
import com.velvetia.android.repository.SearchRepository;
import com.velvetia.android.repository.TvGuideRepository;
import com.velvetia.android.util.AccountManager;
import com.velvetia.android.util.AppVersionChecker;
import com.velvetia.android.util.OneTrustManager;
import com.velvetia.android.util.PalNonceController;
import com.velvetia.android.util.chromcast.CastController;
import com.velvetia.android.viewmodel.AccountViewModel;
import com.velvetia.android.viewmodel.AccountViewModelFactory;
import com.velvetia.android.viewmodel.AccountViewModelKey;
import com.velvetia.android.viewmodel.ApplicationInjector;
import com.velvetia.android.viewmodel.AuthenticationViewModel;
import com.velvetia.android.viewmodel.AuthenticationViewModelFactory;
import com.velvetia.android.viewmodel.AuthenticationViewModelKey;
import com.velvetia.android.viewmodel.ChannelsViewModel;
import com.velvetia.android.viewmodel.ChannelsViewModelFactory;
import com.velvetia.android.viewmodel.ChannelsViewModelKey;
import com.velvetia.android.viewmodel.ContactUsViewModel;
import com.velvetia.android.viewmodel.ContactUsViewModelFactory;
import com.velvetia.android.viewmodel.ContactUsViewModelKey;
import com.velvetia.android.viewmodel.CoverViewModel;
import com.velvetia.android.viewmodel.CoverViewModelFactory;
import com.velvetia.android.viewmodel.CoverViewModelKey;
import com.velvetia.android.viewmodel.CurationViewModel;
import com.velvetia.android.viewmodel.CurationViewModelFactory;
import com.velvetia.android.viewmodel.CurationViewModelKey;
import com.velvetia.android.viewmodel.DeleteAccountViewModel;
import com.velvetia.android.viewmodel.DeleteAccountViewModelFactory;
import com.velvetia.android.viewmodel.DeleteAccountViewModelKey;
import com.velvetia.android.viewmodel.ExoPlayerViewModel;
import com.velvetia.android.viewmodel.ExoPlayerViewModelFactory;
import com.velvetia.android.viewmodel.ExoPlayerViewModelKey;
import com.velvetia.android.viewmodel.FavoritesViewModel;
import com.velvetia.android.viewmodel.FavoritesViewModelFactory;
import com.velvetia.android.viewmodel.FavoritesViewModelKey;
import com.velvetia.android.viewmodel.ForgotPasswordViewModel;
import com.velvetia.android.viewmodel.ForgotPasswordViewModelFactory;
import com.velvetia.android.viewmodel.ForgotPasswordViewModelKey;
import com.velvetia.android.viewmodel.HomeCategoryViewModel;
import com.velvetia.android.viewmodel.LanguageViewModel;
import com.velvetia.android.viewmodel.LanguageViewModelFactory;
import com.velvetia.android.viewmodel.LanguageViewModelKey;
import com.velvetia.android.viewmodel.MainViewModel;
import com.velvetia.android.viewmodel.MainViewModelFactory;
import com.velvetia.android.viewmodel.MainViewModelKey;
import com.velvetia.android.viewmodel.OtpVerificationViewModel;
import com.velvetia.android.viewmodel.OtpVerificationViewModelFactory;
import com.velvetia.android.viewmodel.OtpVerificationViewModelKey;
import com.velvetia.android.viewmodel.PlayerViewModel;
import com.velvetia.android.viewmodel.ProfileEditViewModel;
import com.velvetia.android.viewmodel.ProfileEditViewModelFactory;
import com.velvetia.android.viewmodel.ProfileEditViewModelKey;
import com.velvetia.android.viewmodel.ProfileListViewModel;
import com.velvetia.android.viewmodel.ProfileListViewModelFactory;
import com.velvetia.android.viewmodel.ProfileListViewModelKey;
import com.velvetia.android.viewmodel.ProgramViewModel;
import com.velvetia.android.viewmodel.ProgramViewModelFactory;
import com.velvetia.android.viewmodel.ProgramViewModelKey;
import com.velvetia.android.viewmodel.RecommendationViewModel;
import com.velvetia.android.viewmodel.RecommendationViewModelKey;
import com.velvetia.android.viewmodel.RewardsCouponViewModel;
import com.velvetia.android.viewmodel.RewardsCouponViewModelFactory;
import com.velvetia.android.viewmodel.RewardsCouponViewModelKey;
import com.velvetia.android.viewmodel.RewardsProgramViewModel;
import com.velvetia.android.viewmodel.RewardsProgramViewModelFactory;
import com.velvetia.android.viewmodel.RewardsProgramViewModelKey;
import com.velvetia.android.viewmodel.RewardsViewModel;
import com.velvetia.android.viewmodel.RewardsViewModelFactory;
import com.velvetia.android.viewmodel.RewardsViewModelKey;
import com.velvetia.android.viewmodel.SearchViewModel;
import com.velvetia.android.viewmodel.SearchViewModelFactory;
import com.velvetia.android.viewmodel.SearchViewModelKey;
import com.velvetia.android.viewmodel.SessionFactory;
import com.velvetia.android.viewmodel.SettingsViewModel;
import com.velvetia.android.viewmodel.SettingsViewModelFactory;
import com.velvetia.android.viewmodel.SettingsViewModelKey;
import com.velvetia.android.viewmodel.SignInViewModel;
import com.velvetia.android.viewmodel.SignInViewModelFactory;
import com.velvetia.android.viewmodel.SignInViewModelKey;
import com.velvetia.android.viewmodel.SplashViewModel;
import com.velvetia.android.viewmodel.SplashViewModelFactory;
import com.velvetia.android.viewmodel.SplashViewModelKey;
import com.velvetia.android.viewmodel.SubscriptionsViewModel;
import com.velvetia.android.viewmodel.SubscriptionsViewModelFactory;
import com.velvetia.android.viewmodel.SubscriptionsViewModelKey;
import com.velvetia.android.viewmodel.TvGuideViewModel;
import com.velvetia.android.viewmodel.TvGuideViewModelFactory;
import com.velvetia.android.viewmodel.TvGuideViewModelKey;
import com.velvetia.android.viewmodel.VideoViewModelFactory;

import java.util.Map;
import java.util.Set;

/**
 * Holds no state of its own. Every nested class is static and reaches its parents only through the
 * references passed to its constructor.
 */
public final class DaggerAppComponents {
	/**
	 * A new builder comes back on each call. Two builders built separately give two independent
	 * AppComponents, each with its own set of DoubleCheck singletons.
	 */
	public static AppComponentBuilder builder() {
		return new AppComponentBuilder();
	}

	/**
	 * Only applicationContextModule has a setter method. appModule and dataModule can be assigned
	 * through their public fields before build(), and if left null they get default instances
	 * there.
	 */
	@SuppressWarnings("unchecked")
	public static final class AppComponentBuilder {
		public ApplicationModule appModule;
		public dagger.hilt.android.internal.modules.ApplicationContextModule applicationContextModule;
		public RepositoryModule dataModule;

		/**
		 * Returns this so that build() can be chained. The value goes through
		 * Preconditions.checkNotNull before it is stored.
		 */
		public AppComponentBuilder applicationContextModule(
				dagger.hilt.android.internal.modules.ApplicationContextModule applicationContextModule) {
			// A null argument makes checkNotNull throw NullPointerException here, so a missing
			// context module fails at the call site rather than later inside build().
			this.applicationContextModule = dagger.internal.Preconditions.checkNotNull(applicationContextModule);
			return this;
		}

		/**
		 * appModule and dataModule get default instances when unset. applicationContextModule gets
		 * no default. It is passed to Preconditions.checkBuilderRequirement together with its class before the
		 * component is built.
		 */
		public ApplicationComponentBase build() {
			// appModule is read later by the AppComponent cases that build the application, the
			// preference store and the managers (ids 0, 1, 12, 13, 14, 16 and 19), so it must be
			// non-null before the component is constructed.
			if (appModule == null) {
				this.appModule = new ApplicationModule();
			}
			// If applicationContextModule() was never called, this throws IllegalStateException
			// and no component is built. The context module has no default because ids 1 and 2 and
			// olderCastController all take their Context from it.
			dagger.internal.Preconditions.checkBuilderRequirement(applicationContextModule, dagger.hilt.android.internal.modules.ApplicationContextModule.class);
			// dataModule is read by every repository case in AppComponent.SwitchingProvider (ids 2
			// to 11, 15, 17, 18 and 20 to 26).
			if (dataModule == null) {
				this.dataModule = new RepositoryModule();
			}
			// The builder's fields are not cleared, so calling build() again reuses the same
			// module objects but returns a new AppComponent whose providers have cached nothing
			// yet.
			return new AppComponent(appModule, applicationContextModule, dataModule);
		}

		public AppComponentBuilder() {
		}
	}

	/**
	 * Its parents are fixed at construction. activity(activity) must be called before build(), which
	 * checks the activity against Activity.class.
	 */
	public static final class ActivityComponentBuilder implements dagger.hilt.android.internal.builders.ActivityComponentBuilder {
		/**
		 * Both parent references are fixed at construction and handed unchanged to every
		 * ActivityComponentImpl this builder creates.
		 */
		public final AppComponent appComponent;
		public final ActivityRetainedComponentImpl activityRetainedComponent;
		/**
		 * Stays null until activity() is called. A later call replaces the stored value.
		 */
		public Activity activity;

		public ActivityComponentBuilder(AppComponent appComponent,
				ActivityRetainedComponentImpl activityRetainedComponent) {
			this.appComponent = appComponent;
			this.activityRetainedComponent = activityRetainedComponent;
		}

		@Override
		public ActivityComponentBuilder activity(Activity activity) {
			// A null activity throws NullPointerException here, before build() is reached.
			this.activity = dagger.internal.Preconditions.checkNotNull(activity);
			return this;
		}

		@Override
		public ActivityComponentBase build() {
			// Throws IllegalStateException when activity() was never called, so an
			// ActivityComponentImpl is never created without an activity.
			dagger.internal.Preconditions.checkBuilderRequirement(activity, Activity.class);
			// Each build() gives a new ActivityComponentImpl with its own cached assisted
			// factories. The app and retained components are shared, not copied.
			return new ActivityComponentImpl(appComponent, activityRetainedComponent,
					activity);
		}
	}

	/**
	 * Needs no input beyond the AppComponent, so build() can be called at once and as often as
	 * needed.
	 */
	public static final class ActivityRetainedComponentBuilder implements dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
		public final AppComponent appComponent;

		public ActivityRetainedComponentBuilder(AppComponent appComponent) {
			this.appComponent = appComponent;
		}

		@Override
		public ServiceComponentBase build() {
			// Every call creates a separate retained component, and each has its own cached
			// ActivityRetainedLifecycle.
			return new ActivityRetainedComponentImpl(appComponent);
		}
	}

	/**
	 * Both savedStateHandle(lifecycleOwner) and viewModelLifecycle(viewModelLifecycle) must be called before build(). build()
	 * checks each value against its class before creating the component.
	 */
	public static final class ViewModelComponentBuilder implements dagger.hilt.android.internal.builders.ViewModelComponentBuilder {
		public final AppComponent appComponent;
		public final ActivityRetainedComponentImpl activityRetainedComponent;

		/**
		 * Holds the SavedStateHandle passed to savedStateHandle(). It is null until that method
		 * runs.
		 */
		public SavedStateHandle lifecycleOwner;

		public dagger.hilt.android.ViewModelLifecycle viewModelLifecycle;

		public ViewModelComponentBuilder(AppComponent appComponent,
				ActivityRetainedComponentImpl activityRetainedComponent) {
			this.appComponent = appComponent;
			this.activityRetainedComponent = activityRetainedComponent;
		}

		@Override
		public ViewModelComponentBuilder savedStateHandle(SavedStateHandle lifecycleOwner) {
			// A null handle throws NullPointerException immediately.
			this.lifecycleOwner = dagger.internal.Preconditions.checkNotNull(lifecycleOwner);
			return this;
		}

		@Override
		public ViewModelComponentBuilder viewModelLifecycle(dagger.hilt.android.ViewModelLifecycle viewModelLifecycle) {
			// A null lifecycle throws NullPointerException immediately.
			this.viewModelLifecycle = dagger.internal.Preconditions.checkNotNull(viewModelLifecycle);
			return this;
		}

		@Override
		public FragmentComponentBase build() {
			// SavedStateHandle is checked first. When neither setter was called, the
			// IllegalStateException names SavedStateHandle, and the lifecycle check is never
			// reached.
			dagger.internal.Preconditions.checkBuilderRequirement(lifecycleOwner, SavedStateHandle.class);
			dagger.internal.Preconditions.checkBuilderRequirement(viewModelLifecycle, dagger.hilt.android.ViewModelLifecycle.class);
			// Every build() returns a fresh ViewModelComponentImpl whose providers are new
			// objects. Only the parents are shared.
			return new ViewModelComponentImpl(appComponent, activityRetainedComponent,
					lifecycleOwner, viewModelLifecycle);
		}
	}

	/**
	 * Root of the component tree. ActivityRetainedComponentImpl comes from
	 * retainedComponentBuilder(), and its builders
	 * in turn make ActivityComponentImpl and ViewModelComponentImpl. Each child keeps references
	 * to its parents rather than copies of their bindings.
	 */
	@SuppressWarnings("unchecked")
	public static final class AppComponent extends ApplicationComponentBase {
		/**
		 * The three modules are kept so that SwitchingProvider.get() can read them through its
		 * appComponent reference at construction time, long after initialize() has returned.
		 */
		public final ApplicationModule appModule;
		/**
		 * Points back to this instance. It is handed to every SwitchingProvider and to
		 * ActivityRetainedComponentBuilder.
		 */
		public final AppComponent self;
		public final dagger.hilt.android.internal.modules.ApplicationContextModule applicationContextModule;
		public final RepositoryModule dataModule;
		/**
		 * Each provider field below is written once by initialize() and afterwards only read.
		 * Child components call get() on it, which builds the object on first use and returns the
		 * cached one after that.
		 */
		public javax.inject.Provider<ProgramRepository> splashRepository;
		public javax.inject.Provider<EpgRepository> programRepository;
		public javax.inject.Provider<OtpRepository> rewardsCouponRepository;
		public javax.inject.Provider<ClientBaseConfigRepository> contactRepository;
		public javax.inject.Provider<OneTrustManager> preferencesManager;
		public javax.inject.Provider<TvGuideRepository> profileListRepository;
		public javax.inject.Provider<NavigationRepository> tvGuideRepository;
		public javax.inject.Provider<PlayerEventRepository> searchRepository;
		public javax.inject.Provider<ConcurrentWatchLimitEventRepository> subscriptionRepository;
		public javax.inject.Provider<RewardsRepository> cookieManager;
		public javax.inject.Provider<ContinueWatchingRepository> rewardsRepository;
		public javax.inject.Provider<FavoritesRepository> recommendationRepository;
		public javax.inject.Provider<BillingRepository> favoritesRepository;
		public javax.inject.Provider<ContactUsRepository> channelRepository;
		public javax.inject.Provider<CategoryRepository> accountRepository;
		public javax.inject.Provider<CurationRepository> profileRepository;
		public javax.inject.Provider<AuthRepository> userRepository;
		public javax.inject.Provider<PlaybackRepository> authRepository;
		public javax.inject.Provider<AppVersionChecker> analyticsManager;
		public javax.inject.Provider<PalNonceController> networkHelper;
		/**
		 * Built by id 1 from the application context. Almost every AppComponent case calls
		 * application.get(), so the first repository requested also builds this.
		 */
		public javax.inject.Provider<VelveTiaApplication> application;
		/**
		 * Built by id 2 straight from the context, without going through application. Several view
		 * models and the preference store read it.
		 */
		public javax.inject.Provider<androidx.datastore.core.DataStore<androidx.datastore.preferences.core.Preferences>> dataStore;
		public javax.inject.Provider<SearchRepository> channelsRepository;
		public javax.inject.Provider<CoverRepository> mainRepository;
		public javax.inject.Provider<AccountManager> chromecastManager;
		public javax.inject.Provider<CastController> castManager;
		public javax.inject.Provider<VideoAdManager> advertisementManager;
		// The older stack's singletons (di/AppModule): its CastController and remote config, for ProgramDetail3Activity.
		public final com.velvetia.android.di.AppModule olderModule = new com.velvetia.android.di.AppModule();
		/**
		 * Filled by an AppModule factory rather than by a SwitchingProvider id. Only
		 * injectProgramDetail3Activity reads it.
		 */
		public javax.inject.Provider<com.velvetia.android.repositories.FirebaseRemoteConfigRepository> firebaseRemoteConfigRepository;
		/**
		 * This is the player package's CastController, a different type from castManager, which is
		 * util.chromcast.CastController. The two are never interchangeable.
		 */
		public javax.inject.Provider<com.velvetia.android.player.CastController> olderCastController;

		@Override
		public dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder retainedComponentBuilder() {
			// Each call returns a new builder, and every retained component made from it shares
			// this AppComponent through self.
			return new ActivityRetainedComponentBuilder(self);
		}

		@Override
		public void injectApplication(VelveTiaApplication application) {}

		/**
		 * self is assigned first so that the SwitchingProviders created in initialize() capture a
		 * non-null component. The module fields are set before initialize() runs.
		 */
		public AppComponent(ApplicationModule appModule,
				dagger.hilt.android.internal.modules.ApplicationContextModule applicationContextModule,
				RepositoryModule dataModule) {
			this.self = this;
			this.appModule = appModule;
			this.applicationContextModule = applicationContextModule;
			this.dataModule = dataModule;
			initialize(appModule, applicationContextModule, dataModule);
		}

		/**
		 * Nothing is constructed here, because DoubleCheck.provider only wraps each
		 * SwitchingProvider. The first get() on a field runs the matching case and caches the
		 * result for the life of this component, and if a case throws, nothing is cached and the
		 * next get() tries again. Cases read sibling fields only when get() runs, so the order of
		 * these assignments matters only in that all must finish before any get().
		 */
		@SuppressWarnings("unchecked")
		public final void initialize(final ApplicationModule appModule,
				final dagger.hilt.android.internal.modules.ApplicationContextModule applicationContextModule,
				final RepositoryModule dataModule) {
			// Field names in this class do not match what the fields hold, so go by the generic
			// type and the id. For example, splashRepository is typed ProgramRepository and is
			// filled by id 4 from ProductRepositoryFactory. programRepository is an EpgRepository
			// filled by id 8 from PlaylistRepositoryFactory.
			this.splashRepository = dagger.internal.DoubleCheck.provider(new SwitchingProvider<ProgramRepository>(self, 4));
			this.programRepository = dagger.internal.DoubleCheck.provider(new SwitchingProvider<EpgRepository>(self, 8));
			this.rewardsCouponRepository = dagger.internal.DoubleCheck.provider(new SwitchingProvider<OtpRepository>(self, 22));
			this.contactRepository = dagger.internal.DoubleCheck.provider(new SwitchingProvider<ClientBaseConfigRepository>(self, 25));
			// Worked trace: the first preferencesManager.get() runs id 0, which calls
			// application.get() (id 1, built from the context) and dataStore.get() (id 2). It then
			// passes both to providePreferenceStore, and all three results stay cached.
			this.preferencesManager = dagger.internal.DoubleCheck.provider(new SwitchingProvider<OneTrustManager>(self, 0));
			this.profileListRepository = dagger.internal.DoubleCheck.provider(new SwitchingProvider<TvGuideRepository>(self, 26));
			this.tvGuideRepository = dagger.internal.DoubleCheck.provider(new SwitchingProvider<NavigationRepository>(self, 21));
			this.searchRepository = dagger.internal.DoubleCheck.provider(new SwitchingProvider<PlayerEventRepository>(self, 15));
			this.subscriptionRepository = dagger.internal.DoubleCheck.provider(new SwitchingProvider<ConcurrentWatchLimitEventRepository>(self, 17));
			this.cookieManager = dagger.internal.DoubleCheck.provider(new SwitchingProvider<RewardsRepository>(self, 23));
			this.rewardsRepository = dagger.internal.DoubleCheck.provider(new SwitchingProvider<ContinueWatchingRepository>(self, 18));
			this.recommendationRepository = dagger.internal.DoubleCheck.provider(new SwitchingProvider<FavoritesRepository>(self, 20));
			this.favoritesRepository = dagger.internal.DoubleCheck.provider(new SwitchingProvider<BillingRepository>(self, 7));
			this.channelRepository = dagger.internal.DoubleCheck.provider(new SwitchingProvider<ContactUsRepository>(self, 9));
			this.accountRepository = dagger.internal.DoubleCheck.provider(new SwitchingProvider<CategoryRepository>(self, 3));
			this.profileRepository = dagger.internal.DoubleCheck.provider(new SwitchingProvider<CurationRepository>(self, 11));
			this.userRepository = dagger.internal.DoubleCheck.provider(new SwitchingProvider<AuthRepository>(self, 5));
			this.authRepository = dagger.internal.DoubleCheck.provider(new SwitchingProvider<PlaybackRepository>(self, 6));
			this.analyticsManager = dagger.internal.DoubleCheck.provider(new SwitchingProvider<AppVersionChecker>(self, 16));
			this.networkHelper = dagger.internal.DoubleCheck.provider(new SwitchingProvider<PalNonceController>(self, 19));
			this.application = dagger.internal.DoubleCheck.provider(new SwitchingProvider<VelveTiaApplication>(self, 1));
			this.dataStore = dagger.internal.DoubleCheck.provider(new SwitchingProvider<androidx.datastore.core.DataStore<androidx.datastore.preferences.core.Preferences>>(self, 2));
			this.channelsRepository = dagger.internal.DoubleCheck.provider(new SwitchingProvider<SearchRepository>(self, 24));
			this.mainRepository = dagger.internal.DoubleCheck.provider(new SwitchingProvider<CoverRepository>(self, 10));
			this.chromecastManager = dagger.internal.DoubleCheck.provider(new SwitchingProvider<AccountManager>(self, 12));
			this.castManager = dagger.internal.DoubleCheck.provider(new SwitchingProvider<CastController>(self, 13));
			// The factory is created with olderModule only. The resulting repository is wrapped in
			// an AdSelector each time a ProgramDetail3Activity is injected.
			this.firebaseRemoteConfigRepository = dagger.internal.DoubleCheck.provider(com.velvetia.android.di.AppModule_ProvideFirebaseRemoteConfigRepositoryFactory.create(olderModule));
			// The context reaches this provider through a factory over the
			// applicationContextModule parameter, so it does not depend on the application
			// provider (id 1).
			this.olderCastController = dagger.internal.DoubleCheck.provider(com.velvetia.android.di.AppModule_ProvideCastControllerFactory.create(olderModule,
					dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.create(applicationContextModule)));
			// Assigned last, but id 14 is resolved lazily like the others, so its position here
			// has no effect.
			this.advertisementManager = dagger.internal.DoubleCheck.provider(new SwitchingProvider<VideoAdManager>(self, 14));
		}

		/**
		 * One class serves ids 0 through 26. The id is fixed when the provider is made, and since
		 * every instance sits inside a DoubleCheck, each id's switch case runs at most once
		 * successfully per component.
		 */
		public static final class SwitchingProvider<T> implements javax.inject.Provider<T> {
			public final AppComponent appComponent;
			public final int id;

			public SwitchingProvider(AppComponent appComponent, int id) {
				this.appComponent = appComponent;
				this.id = id;
			}

			@SuppressWarnings("unchecked")
			@Override
			public T get() {
				// The unchecked cast is unchecked under erasure. If an id is paired with the wrong
				// T in initialize(), no error occurs here, and a ClassCastException appears only
				// where the caller assigns the result.
				switch (id) {
				case 0:
				// Id 0 needs ids 1 and 2 first, and its result is what injectMainActivity2 stores
				// in MainActivity.
				return (T) PreferenceStoreFactory.providePreferenceStore(appComponent.appModule, appComponent.application.get(), appComponent.dataStore.get());

				case 1:
				// The context comes from the static provideContext call on
				// applicationContextModule, not from another provider.
				return (T) ApplicationFactory.provideApplication(appComponent.appModule, dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationContextModule));

				case 2:
				// Uses dataModule and the raw context, so building the DataStore never triggers id
				// 1.
				return (T) DataStoreProvider.provideDataStore(appComponent.dataModule, dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationContextModule));

				case 3:
				// Ids 3 to 11 follow the same pattern: a dataModule factory plus the cached
				// application. Which field each one fills is decided only by the id passed in
				// initialize().
				return (T) CategoryRepositoryFactory.provideCategoryRepository(appComponent.dataModule, appComponent.application.get());

				case 4:
				return (T) ProductRepositoryFactory.provideProductRepository(appComponent.dataModule, appComponent.application.get());

				case 5:
				return (T) SettingsRepositoryFactory.provideSettingsRepository(appComponent.dataModule, appComponent.application.get());

				case 6:
				return (T) EventRepositoryFactory.provideEventRepository(appComponent.dataModule, appComponent.application.get());

				case 7:
				return (T) AuthRepositoryFactory.provideAuthRepository(appComponent.dataModule, appComponent.application.get());

				case 8:
				return (T) PlaylistRepositoryFactory.providePlaylistRepository(appComponent.dataModule, appComponent.application.get());

				case 9:
				return (T) DramaRepositoryFactory.provideDramaRepository(appComponent.dataModule, appComponent.application.get());

				case 10:
				return (T) SearchRepositoryFactory.provideSearchRepository(appComponent.dataModule, appComponent.application.get());

				case 11:
				return (T) HomeRepositoryFactory.provideHomeRepository(appComponent.dataModule, appComponent.application.get());

				case 12:
				// Ids 12, 13 and 14 use appModule instead of dataModule. They fill
				// chromecastManager, castManager and advertisementManager, which
				// ExoPlayerViewModel reads together.
				return (T) AccountManagerFactory.provideAccountManager(appComponent.appModule, appComponent.application.get());

				case 13:
				return (T) CastManagerFactory.provideCastManager(appComponent.appModule, appComponent.application.get());

				case 14:
				return (T) AdManagerFactory.provideAdManager(appComponent.appModule, appComponent.application.get());

				case 15:
				// Besides the application, id 15 needs analyticsManager (id 16). The first
				// searchRepository.get() therefore also builds and caches the AppVersionChecker if
				// no one has asked for it yet.
				return (T) CommentRepositoryFactory.provideCommentRepository(appComponent.dataModule, appComponent.application.get(), appComponent.analyticsManager.get());

				case 16:
				return (T) ConnectivityHelperFactory.provideConnectivityHelper(appComponent.appModule, appComponent.application.get());

				case 17:
				return (T) MovieRepositoryFactory.provideMovieRepository(appComponent.dataModule, appComponent.application.get());

				// Factory names do not match what they build. Id 18 uses ShowRepositoryFactory and
				// fills rewardsRepository, typed ContinueWatchingRepository. Id 24 uses
				// ContentRepositoryFactory and fills channelsRepository, typed SearchRepository.
				// Keep the two apart when editing either one.
				case 18:
				return (T) ShowRepositoryFactory.provideShowRepository(appComponent.dataModule, appComponent.application.get());

				case 19:
				// Like id 15, this case depends on id 16 through analyticsManager.get(), so
				// requesting networkHelper can build the AppVersionChecker as a side effect.
				return (T) PlaybackManagerFactory.providePlaybackManager(appComponent.appModule, appComponent.application.get(), appComponent.analyticsManager.get());

				case 20:
				return (T) HistoryRepositoryFactory.provideHistoryRepository(appComponent.dataModule, appComponent.application.get());

				case 21:
				return (T) FavoriteRepositoryFactory.provideFavoriteRepository(appComponent.dataModule, appComponent.application.get());

				case 22:
				return (T) NoticeRepositoryFactory.provideNoticeRepository(appComponent.dataModule, appComponent.application.get());

				case 23:
				return (T) PaymentRepositoryFactory.providePaymentRepository(appComponent.dataModule, appComponent.application.get());

				case 24:
				return (T) ContentRepositoryFactory.provideContentRepository(appComponent.dataModule, appComponent.application.get());

				case 25:
				return (T) ChannelRepositoryFactory.provideChannelRepository(appComponent.dataModule, appComponent.application.get());

				case 26:
				return (T) UserRepositoryFactory.provideUserRepository(appComponent.dataModule, appComponent.application.get());

				// Reached only if initialize() passes an id outside 0 to 26. The AssertionError
				// carries the bad id.
				default: throw new AssertionError(id);
				}
			}
		}
	}

	/**
	 * Holds a single binding, id 0, exposed through
	 * getActivityRetainedLifecycle(). It also hands itself to every
	 * ActivityComponentBuilder it creates.
	 */
	@SuppressWarnings("unchecked")
	public static final class ActivityRetainedComponentImpl extends ServiceComponentBase {
		/**
		 * Refers to this instance and is passed to the SwitchingProvider and to every
		 * ActivityComponentBuilder, so all activity components made here share one retained
		 * component.
		 */
		public final ActivityRetainedComponentImpl self;
		public final AppComponent appComponent;
		/**
		 * Filled once in initialize(). Being inside a DoubleCheck, it yields the same lifecycle
		 * object on every call.
		 */
		public javax.inject.Provider<dagger.hilt.android.ActivityRetainedLifecycle> activityRetainedLifecycleProvider;

		@Override
		public dagger.hilt.android.internal.builders.ActivityComponentBuilder activityComponentBuilder() {
			// A new builder on each call. Every ActivityComponentImpl it builds points at this
			// same retained component and its lifecycle.
			return new ActivityComponentBuilder(appComponent, self);
		}

		@Override
		public dagger.hilt.android.ActivityRetainedLifecycle getActivityRetainedLifecycle() {
			// The first call runs SwitchingProvider id 0, and later calls return that cached
			// instance.
			return activityRetainedLifecycleProvider.get();
		}

		public ActivityRetainedComponentImpl(AppComponent appComponent) {
			this.self = this;
			this.appComponent = appComponent;
			initialize();
		}

		@SuppressWarnings("unchecked")
		public final void initialize() {
			// Only wraps the provider. No lifecycle object exists until
			// getActivityRetainedLifecycle() is first called.
			this.activityRetainedLifecycleProvider = dagger.internal.DoubleCheck.provider(new SwitchingProvider<dagger.hilt.android.ActivityRetainedLifecycle>(appComponent, self, 0));
		}

		public static final class SwitchingProvider<T> implements javax.inject.Provider<T> {
			public final AppComponent appComponent;
			public final ActivityRetainedComponentImpl activityRetainedComponent;
			public final int id;

			public SwitchingProvider(AppComponent appComponent,
					ActivityRetainedComponentImpl activityRetainedComponent, int id) {
				this.appComponent = appComponent;
				this.activityRetainedComponent = activityRetainedComponent;
				this.id = id;
			}

			@SuppressWarnings("unchecked")
			@Override
			public T get() {
				// Only id 0 exists here, and any other id is an AssertionError. The value comes
				// from provideActivityRetainedLifecycle(), which is called with no
				// arguments.
				if (id != 0) {
					throw new AssertionError(id);
				}
				return (T) dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();
			}
		}
	}

	@SuppressWarnings("unchecked")
	public static final class ActivityComponentImpl extends ActivityComponentBase {
		public final ActivityComponentImpl self;
		public final AppComponent appComponent;
		public final ActivityRetainedComponentImpl activityRetainedComponent;
		/**
		 * Holds the HomeCategoryViewModel factory (id 0). SingleCheck caches it per activity
		 * component without synchronization.
		 */
		public javax.inject.Provider<HomeCategoryViewModel.AssistedFactory> viewModelFactory;
		/**
		 * Holds the PlayerViewModel factory (id 1), cached the same way.
		 */
		public javax.inject.Provider<PlayerViewModel.AssistedFactory> mainViewModelFactory;

		/**
		 * Each call passes the key set from getViewModelKeys() and a new ViewModelComponentBuilder. Nothing is
		 * reused between calls.
		 */
		@Override
		public dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
			// The InternalFactoryFactory receives the key set together with a builder, so it can
			// create a fresh ViewModelComponentImpl for the view models it supplies.
			return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelComponentBuilder(appComponent, activityRetainedComponent));
		}

		@Override
		public HomeCategoryViewModel.AssistedFactory getViewModelFactory() {
			// Always returns the one factory cached for this activity component, and each create()
			// on it still makes a new view model.
			return viewModelFactory.get();
		}

		@Override
		public PlayerViewModel.AssistedFactory playerViewModelFactory() {
			// Returns the cached PlayerViewModel factory. Each create(video) builds a separate
			// view model bound to that video.
			return mainViewModelFactory.get();
		}

		@Override
		public void injectMainActivity(MainActivity mainActivity) {
			// MainActivity receives only its helper, via injectMainActivity2.
			injectMainActivity2(mainActivity);
		}

		@Override
		public void injectProgramDetail3Activity(com.velvetia.android.activity.ProgramDetail3Activity activity) {
			// A new AdsViewModel is built on every injection. It gets an AdSelector over the
			// app-wide FirebaseRemoteConfigRepository and a fresh AdsInjectionController, and it
			// is not passed through ApplicationInjector.
			com.velvetia.android.activity.ProgramDetail3Activity_MembersInjector.injectMAdsViewModel(activity, com.velvetia.android.viewmodels.AdsViewModel_Factory.newInstance(
					com.velvetia.android.advertisement.mediation.AdSelector_Factory.newInstance(appComponent.firebaseRemoteConfigRepository.get()),
					com.velvetia.android.advertisement.AdsInjectionController_Factory.newInstance()));
			// Takes the app-wide olderCastController, not castManager, and like AdsViewModel it
			// gets no application injection.
			com.velvetia.android.activity.ProgramDetail3Activity_MembersInjector.injectMProgramDetailViewModel(activity,
					com.velvetia.android.viewmodels.ProgramDetailViewModel_Factory.newInstance(appComponent.olderCastController.get()));
		}

		@Override
		public dagger.hilt.android.internal.builders.ViewModelComponentBuilder getViewModelComponentBuilder() {
			// Every call gives a new builder, and so, after build(), a new set of unwrapped
			// view-model providers.
			return new ViewModelComponentBuilder(appComponent, activityRetainedComponent);
		}

		/**
		 * Keep this set in step with the map in
		 * ViewModelComponentImpl.getHiltViewModelMap(). Both name the same 26
		 * view models, AccountViewModel through TvGuideViewModel, in alphabetical order.
		 * HomeCategoryViewModel and PlayerViewModel appear in neither, because they come from the
		 * assisted factories of this class.
		 */
		@Override
		public Set<String> getViewModelKeys() {
			// A new set is built on each call. ImmutableSet.of drops a repeated key without error,
			// while the ImmutableMap builder in getHiltViewModelMap() throws
			// IllegalArgumentException on a repeated key. A duplicate therefore surfaces only on
			// the map side.
			return com.google.common.collect.ImmutableSet.of(AccountViewModelKey.getAccountViewModelKey(),
					AuthenticationViewModelKey.getAuthenticationViewModelKey(),
					ChannelsViewModelKey.getChannelsViewModelKey(),
					ContactUsViewModelKey.getContactUsViewModelKey(),
					CoverViewModelKey.getCoverViewModelKey(),
					CurationViewModelKey.getCurationViewModelKey(),
					DeleteAccountViewModelKey.getDeleteAccountViewModelKey(),
					ExoPlayerViewModelKey.getExoPlayerViewModelKey(),
					FavoritesViewModelKey.getFavoritesViewModelKey(),
					ForgotPasswordViewModelKey.getForgotPasswordViewModelKey(),
					LanguageViewModelKey.getLanguageViewModelKey(),
					MainViewModelKey.getMainViewModelKey(),
					OtpVerificationViewModelKey.getOtpVerificationViewModelKey(),
					ProfileEditViewModelKey.getProfileEditViewModelKey(),
					ProfileListViewModelKey.getProfileListViewModelKey(),
					ProgramViewModelKey.getProgramViewModelKey(),
					RecommendationViewModelKey.getRecommendationViewModelKey(),
					RewardsCouponViewModelKey.getRewardsCouponViewModelKey(),
					RewardsProgramViewModelKey.getRewardsProgramViewModelKey(),
					RewardsViewModelKey.getRewardsViewModelKey(),
					SearchViewModelKey.getSearchViewModelKey(),
					SettingsViewModelKey.getSettingsViewModelKey(),
					SignInViewModelKey.getSignInViewModelKey(),
					SplashViewModelKey.getSplashViewModelKey(),
					SubscriptionsViewModelKey.getSubscriptionsViewModelKey(),
					TvGuideViewModelKey.getTvGuideViewModelKey());
		}

		/**
		 * The activity goes straight into initialize(). The parent references are shared with the
		 * builder, not copied.
		 */
		public ActivityComponentImpl(AppComponent appComponent,
				ActivityRetainedComponentImpl activityRetainedComponent, Activity activity) {
			this.self = this;
			this.appComponent = appComponent;
			this.activityRetainedComponent = activityRetainedComponent;
			initialize(activity);
		}

		@SuppressWarnings("unchecked")
		public final void initialize(final Activity activity) {
			// Like the AppComponent providers, these only wrap SwitchingProviders. The anonymous
			// factories are created the first time a getter is called on this activity component.
			this.viewModelFactory = dagger.internal.SingleCheck.provider(new SwitchingProvider<HomeCategoryViewModel.AssistedFactory>(appComponent, activityRetainedComponent, self, 0));
			this.mainViewModelFactory = dagger.internal.SingleCheck.provider(new SwitchingProvider<PlayerViewModel.AssistedFactory>(appComponent, activityRetainedComponent, self, 1));
		}

		/**
		 * Called by the id 0 factory after SessionFactory has constructed the view model. It sets
		 * the cached application and returns the same instance so the call can be nested.
		 */
		public final HomeCategoryViewModel injectViewModelFactory(HomeCategoryViewModel instance) {
			ApplicationInjector.injectApplication(instance, appComponent.application.get());
			return instance;
		}

		public final MainActivity injectMainActivity2(MainActivity instance) {
			// The first call for any activity builds ids 0, 1 and 2 of AppComponent. Later
			// activities receive the same cached OneTrustManager.
			MainActivityMembersInjector.injectHelper(instance, appComponent.preferencesManager.get());
			return instance;
		}

		/**
		 * Runs after VideoViewModelFactory has constructed the instance, so the application is
		 * set only after construction.
		 */
		public final PlayerViewModel injectMainViewModelFactory(PlayerViewModel instance) {
			ApplicationInjector.injectApplication(instance, appComponent.application.get());
			return instance;
		}

		/**
		 * Has only ids 0 and 1. Each case returns a new anonymous factory, and the surrounding
		 * SingleCheck keeps the first one.
		 */
		public static final class SwitchingProvider<T> implements javax.inject.Provider<T> {
			public final AppComponent appComponent;
			public final ActivityRetainedComponentImpl activityRetainedComponent;
			public final ActivityComponentImpl activityComponent;
			public final int id;

			public SwitchingProvider(AppComponent appComponent,
					ActivityRetainedComponentImpl activityRetainedComponent,
					ActivityComponentImpl activityComponent, int id) {
				this.appComponent = appComponent;
				this.activityRetainedComponent = activityRetainedComponent;
				this.activityComponent = activityComponent;
				this.id = id;
			}

			@SuppressWarnings("unchecked")
			@Override
			public T get() {
				switch (id) {
				case 0:
				// The factory closes over this provider's component references. Context and value
				// come from the caller at create() time, while CategoryRepository (id 3),
				// ProgramRepository (id 4) and AuthRepository (id 5) are the app-wide cached
				// instances passed to SessionFactory in that order.
				return (T) new HomeCategoryViewModel.AssistedFactory() {
					@Override
					public HomeCategoryViewModel create(Context context, String value) {
						return activityComponent.injectViewModelFactory(SessionFactory.createSession(context, value, appComponent.accountRepository.get(), appComponent.splashRepository.get(), appComponent.userRepository.get()));
					}
				};

				case 1:
				return (T) new PlayerViewModel.AssistedFactory() {
					@Override
					public PlayerViewModel create(Video video) {
						// Passes PlaybackRepository (authRepository, id 6), ProgramRepository
						// (splashRepository, id 4) and then the caller's video. The resulting view
						// model has the application injected before it is returned.
						return activityComponent.injectMainViewModelFactory(VideoViewModelFactory.createVideoViewModel(appComponent.authRepository.get(), appComponent.splashRepository.get(), video));
					}
				};

				// Any id other than 0 or 1 ends in an AssertionError carrying that id.
				default: throw new AssertionError(id);
				}
			}
		}
	}

	/**
	 * One provider per view model, and the map from getHiltViewModelMap() exposes them by class name. The parent
	 * components are held by reference.
	 */
	@SuppressWarnings("unchecked")
	public static final class ViewModelComponentImpl extends FragmentComponentBase {
		public final ViewModelComponentImpl self;
		public final AppComponent appComponent;
		public final ActivityRetainedComponentImpl activityRetainedComponent;
		/**
		 * None of these view-model providers is cached. Each get() calls the matching factory and
		 * injector again and returns a new instance.
		 */
		public javax.inject.Provider<AccountViewModel> accountViewModel;
		public javax.inject.Provider<AuthenticationViewModel> authenticationViewModel;
		public javax.inject.Provider<ChannelsViewModel> channelsViewModel;
		public javax.inject.Provider<ContactUsViewModel> contactUsViewModel;
		public javax.inject.Provider<CoverViewModel> coverViewModel;
		public javax.inject.Provider<CurationViewModel> curationViewModel;
		public javax.inject.Provider<DeleteAccountViewModel> deleteAccountViewModel;
		public javax.inject.Provider<ExoPlayerViewModel> exoPlayerViewModel;
		public javax.inject.Provider<FavoritesViewModel> favoritesViewModel;
		public javax.inject.Provider<ForgotPasswordViewModel> forgotPasswordViewModel;
		public javax.inject.Provider<LanguageViewModel> languageViewModel;
		public javax.inject.Provider<MainViewModel> mainViewModel;
		public javax.inject.Provider<OtpVerificationViewModel> otpVerificationViewModel;
		public javax.inject.Provider<ProfileEditViewModel> profileEditViewModel;
		public javax.inject.Provider<ProfileListViewModel> profileListViewModel;
		public javax.inject.Provider<ProgramViewModel> programViewModel;
		public javax.inject.Provider<RecommendationViewModel> recommendationViewModel;
		public javax.inject.Provider<RewardsCouponViewModel> rewardsCouponViewModel;
		public javax.inject.Provider<RewardsProgramViewModel> rewardsProgramViewModel;
		public javax.inject.Provider<RewardsViewModel> rewardsViewModel;
		public javax.inject.Provider<SearchViewModel> searchViewModel;
		public javax.inject.Provider<SettingsViewModel> settingsViewModel;
		public javax.inject.Provider<SignInViewModel> signInViewModel;
		public javax.inject.Provider<SplashViewModel> splashViewModel;
		public javax.inject.Provider<SubscriptionsViewModel> subscriptionsViewModel;
		public javax.inject.Provider<TvGuideViewModel> tvGuideViewModel;

		@SuppressWarnings({"unchecked", "rawtypes"})
		@Override
		public Map<String, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
			// A new map is built on every call but holds the same provider objects. Keys are
			// class-name literals, so moving or renaming a view model class needs its string
			// changed here. For example, the key for SignInViewModel resolves to signInViewModel,
			// which is id 22, and that id passes AuthRepository (id 5) to SignInViewModelFactory.
			return com.google.common.collect.ImmutableMap.<String, javax.inject.Provider<ViewModel>>builderWithExpectedSize(26).put("com.velvetia.android.viewmodel.AccountViewModel", (javax.inject.Provider) accountViewModel).put("com.velvetia.android.viewmodel.AuthenticationViewModel", (javax.inject.Provider) authenticationViewModel).put("com.velvetia.android.viewmodel.ChannelsViewModel", (javax.inject.Provider) channelsViewModel).put("com.velvetia.android.viewmodel.ContactUsViewModel", (javax.inject.Provider) contactUsViewModel).put("com.velvetia.android.viewmodel.CoverViewModel", (javax.inject.Provider) coverViewModel).put("com.velvetia.android.viewmodel.CurationViewModel", (javax.inject.Provider) curationViewModel).put("com.velvetia.android.viewmodel.DeleteAccountViewModel", (javax.inject.Provider) deleteAccountViewModel).put("com.velvetia.android.viewmodel.ExoPlayerViewModel", (javax.inject.Provider) exoPlayerViewModel).put("com.velvetia.android.viewmodel.FavoritesViewModel", (javax.inject.Provider) favoritesViewModel).put("com.velvetia.android.viewmodel.ForgotPasswordViewModel", (javax.inject.Provider) forgotPasswordViewModel).put("com.velvetia.android.viewmodel.LanguageViewModel", (javax.inject.Provider) languageViewModel).put("com.velvetia.android.viewmodel.MainViewModel", (javax.inject.Provider) mainViewModel).put("com.velvetia.android.viewmodel.OtpVerificationViewModel", (javax.inject.Provider) otpVerificationViewModel).put("com.velvetia.android.viewmodel.ProfileEditViewModel", (javax.inject.Provider) profileEditViewModel).put("com.velvetia.android.viewmodel.ProfileListViewModel", (javax.inject.Provider) profileListViewModel).put("com.velvetia.android.viewmodel.ProgramViewModel", (javax.inject.Provider) programViewModel).put("com.velvetia.android.viewmodel.RecommendationViewModel", (javax.inject.Provider) recommendationViewModel).put("com.velvetia.android.viewmodel.RewardsCouponViewModel", (javax.inject.Provider) rewardsCouponViewModel).put("com.velvetia.android.viewmodel.RewardsProgramViewModel", (javax.inject.Provider) rewardsProgramViewModel).put("com.velvetia.android.viewmodel.RewardsViewModel", (javax.inject.Provider) rewardsViewModel).put("com.velvetia.android.viewmodel.SearchViewModel", (javax.inject.Provider) searchViewModel).put("com.velvetia.android.viewmodel.SettingsViewModel", (javax.inject.Provider) settingsViewModel).put("com.velvetia.android.viewmodel.SignInViewModel", (javax.inject.Provider) signInViewModel).put("com.velvetia.android.viewmodel.SplashViewModel", (javax.inject.Provider) splashViewModel).put("com.velvetia.android.viewmodel.SubscriptionsViewModel", (javax.inject.Provider) subscriptionsViewModel).put("com.velvetia.android.viewmodel.TvGuideViewModel", (javax.inject.Provider) tvGuideViewModel).build();
		}

		/**
		 * The SavedStateHandle and ViewModelLifecycle go straight into initialize(). Only the
		 * parent references are kept as fields.
		 */
		public ViewModelComponentImpl(AppComponent appComponent,
				ActivityRetainedComponentImpl activityRetainedComponent, SavedStateHandle lifecycleOwner,
				dagger.hilt.android.ViewModelLifecycle viewModelLifecycle) {
			this.self = this;
			this.appComponent = appComponent;
			this.activityRetainedComponent = activityRetainedComponent;
			initialize(lifecycleOwner, viewModelLifecycle);
		}

		@SuppressWarnings("unchecked")
		public final void initialize(final SavedStateHandle lifecycleOwner,
				final dagger.hilt.android.ViewModelLifecycle viewModelLifecycle) {
			// Ids 0 to 25 follow the field order, which is alphabetical by view model. These ids
			// belong to this class's own switch and are unrelated to the AppComponent ids of the
			// same numbers.
			this.accountViewModel = new SwitchingProvider<AccountViewModel>(appComponent, activityRetainedComponent, self, 0);
			this.authenticationViewModel = new SwitchingProvider<AuthenticationViewModel>(appComponent, activityRetainedComponent, self, 1);
			this.channelsViewModel = new SwitchingProvider<ChannelsViewModel>(appComponent, activityRetainedComponent, self, 2);
			this.contactUsViewModel = new SwitchingProvider<ContactUsViewModel>(appComponent, activityRetainedComponent, self, 3);
			this.coverViewModel = new SwitchingProvider<CoverViewModel>(appComponent, activityRetainedComponent, self, 4);
			this.curationViewModel = new SwitchingProvider<CurationViewModel>(appComponent, activityRetainedComponent, self, 5);
			this.deleteAccountViewModel = new SwitchingProvider<DeleteAccountViewModel>(appComponent, activityRetainedComponent, self, 6);
			this.exoPlayerViewModel = new SwitchingProvider<ExoPlayerViewModel>(appComponent, activityRetainedComponent, self, 7);
			this.favoritesViewModel = new SwitchingProvider<FavoritesViewModel>(appComponent, activityRetainedComponent, self, 8);
			this.forgotPasswordViewModel = new SwitchingProvider<ForgotPasswordViewModel>(appComponent, activityRetainedComponent, self, 9);
			this.languageViewModel = new SwitchingProvider<LanguageViewModel>(appComponent, activityRetainedComponent, self, 10);
			this.mainViewModel = new SwitchingProvider<MainViewModel>(appComponent, activityRetainedComponent, self, 11);
			this.otpVerificationViewModel = new SwitchingProvider<OtpVerificationViewModel>(appComponent, activityRetainedComponent, self, 12);
			this.profileEditViewModel = new SwitchingProvider<ProfileEditViewModel>(appComponent, activityRetainedComponent, self, 13);
			this.profileListViewModel = new SwitchingProvider<ProfileListViewModel>(appComponent, activityRetainedComponent, self, 14);
			this.programViewModel = new SwitchingProvider<ProgramViewModel>(appComponent, activityRetainedComponent, self, 15);
			this.recommendationViewModel = new SwitchingProvider<RecommendationViewModel>(appComponent, activityRetainedComponent, self, 16);
			this.rewardsCouponViewModel = new SwitchingProvider<RewardsCouponViewModel>(appComponent, activityRetainedComponent, self, 17);
			this.rewardsProgramViewModel = new SwitchingProvider<RewardsProgramViewModel>(appComponent, activityRetainedComponent, self, 18);
			this.rewardsViewModel = new SwitchingProvider<RewardsViewModel>(appComponent, activityRetainedComponent, self, 19);
			this.searchViewModel = new SwitchingProvider<SearchViewModel>(appComponent, activityRetainedComponent, self, 20);
			this.settingsViewModel = new SwitchingProvider<SettingsViewModel>(appComponent, activityRetainedComponent, self, 21);
			this.signInViewModel = new SwitchingProvider<SignInViewModel>(appComponent, activityRetainedComponent, self, 22);
			this.splashViewModel = new SwitchingProvider<SplashViewModel>(appComponent, activityRetainedComponent, self, 23);
			this.subscriptionsViewModel = new SwitchingProvider<SubscriptionsViewModel>(appComponent, activityRetainedComponent, self, 24);
			this.tvGuideViewModel = new SwitchingProvider<TvGuideViewModel>(appComponent, activityRetainedComponent, self, 25);
		}

		/**
		 * Each of the 25 inject methods below sets the cached application on an already
		 * constructed view model and returns that instance. RecommendationViewModel has no such
		 * method.
		 */
		public final AccountViewModel injectAccountViewModel(AccountViewModel instance) {
			ApplicationInjector.injectApplication(instance, appComponent.application.get());
			return instance;
		}

		public final AuthenticationViewModel injectAuthenticationViewModel(AuthenticationViewModel instance) {
			ApplicationInjector.injectApplication(instance, appComponent.application.get());
			return instance;
		}

		public final ChannelsViewModel injectChannelsViewModel(ChannelsViewModel instance) {
			ApplicationInjector.injectApplication(instance, appComponent.application.get());
			return instance;
		}

		public final ContactUsViewModel injectContactUsViewModel(ContactUsViewModel instance) {
			ApplicationInjector.injectApplication(instance, appComponent.application.get());
			return instance;
		}

		public final CoverViewModel injectCoverViewModel(CoverViewModel instance) {
			ApplicationInjector.injectApplication(instance, appComponent.application.get());
			return instance;
		}

		public final CurationViewModel injectCurationViewModel(CurationViewModel instance) {
			ApplicationInjector.injectApplication(instance, appComponent.application.get());
			return instance;
		}

		public final DeleteAccountViewModel injectDeleteAccountViewModel(DeleteAccountViewModel instance) {
			ApplicationInjector.injectApplication(instance, appComponent.application.get());
			return instance;
		}

		public final ExoPlayerViewModel injectExoPlayerViewModel(ExoPlayerViewModel instance) {
			ApplicationInjector.injectApplication(instance, appComponent.application.get());
			return instance;
		}

		public final FavoritesViewModel injectFavoritesViewModel(FavoritesViewModel instance) {
			ApplicationInjector.injectApplication(instance, appComponent.application.get());
			return instance;
		}

		public final ForgotPasswordViewModel injectForgotPasswordViewModel(ForgotPasswordViewModel instance) {
			ApplicationInjector.injectApplication(instance, appComponent.application.get());
			return instance;
		}

		public final LanguageViewModel injectLanguageViewModel(LanguageViewModel instance) {
			ApplicationInjector.injectApplication(instance, appComponent.application.get());
			return instance;
		}

		public final MainViewModel injectMainViewModel(MainViewModel instance) {
			ApplicationInjector.injectApplication(instance, appComponent.application.get());
			return instance;
		}

		public final OtpVerificationViewModel injectOtpVerificationViewModel(OtpVerificationViewModel instance) {
			ApplicationInjector.injectApplication(instance, appComponent.application.get());
			return instance;
		}

		public final ProfileEditViewModel injectProfileEditViewModel(ProfileEditViewModel instance) {
			ApplicationInjector.injectApplication(instance, appComponent.application.get());
			return instance;
		}

		public final ProfileListViewModel injectProfileListViewModel(ProfileListViewModel instance) {
			ApplicationInjector.injectApplication(instance, appComponent.application.get());
			return instance;
		}

		public final ProgramViewModel injectProgramViewModel(ProgramViewModel instance) {
			ApplicationInjector.injectApplication(instance, appComponent.application.get());
			return instance;
		}

		public final RewardsCouponViewModel injectRewardsCouponViewModel(RewardsCouponViewModel instance) {
			ApplicationInjector.injectApplication(instance, appComponent.application.get());
			return instance;
		}

		public final RewardsProgramViewModel injectRewardsProgramViewModel(RewardsProgramViewModel instance) {
			ApplicationInjector.injectApplication(instance, appComponent.application.get());
			return instance;
		}

		public final RewardsViewModel injectRewardsViewModel(RewardsViewModel instance) {
			ApplicationInjector.injectApplication(instance, appComponent.application.get());
			return instance;
		}

		public final SearchViewModel injectSearchViewModel(SearchViewModel instance) {
			ApplicationInjector.injectApplication(instance, appComponent.application.get());
			return instance;
		}

		public final SettingsViewModel injectSettingsViewModel(SettingsViewModel instance) {
			ApplicationInjector.injectApplication(instance, appComponent.application.get());
			return instance;
		}

		public final SignInViewModel injectSignInViewModel(SignInViewModel instance) {
			ApplicationInjector.injectApplication(instance, appComponent.application.get());
			return instance;
		}

		public final SplashViewModel injectSplashViewModel(SplashViewModel instance) {
			ApplicationInjector.injectApplication(instance, appComponent.application.get());
			return instance;
		}

		public final SubscriptionsViewModel injectSubscriptionsViewModel(SubscriptionsViewModel instance) {
			ApplicationInjector.injectApplication(instance, appComponent.application.get());
			return instance;
		}

		/**
		 * As with the other injectors, the application set here is the same object for every view
		 * model in every component.
		 */
		public final TvGuideViewModel injectTvGuideViewModel(TvGuideViewModel instance) {
			ApplicationInjector.injectApplication(instance, appComponent.application.get());
			return instance;
		}

		/**
		 * Because nothing wraps these providers, every get() runs its case in full. The
		 * repositories it pulls from AppComponent, however, are cached there.
		 */
		public static final class SwitchingProvider<T> implements javax.inject.Provider<T> {
			public final AppComponent appComponent;
			public final ActivityRetainedComponentImpl activityRetainedComponent;
			public final ViewModelComponentImpl viewModelComponent;
			public final int id;

			public SwitchingProvider(AppComponent appComponent,
					ActivityRetainedComponentImpl activityRetainedComponent,
					ViewModelComponentImpl viewModelComponent, int id) {
				this.appComponent = appComponent;
				this.activityRetainedComponent = activityRetainedComponent;
				this.viewModelComponent = viewModelComponent;
				this.id = id;
			}

			@SuppressWarnings("unchecked")
			@Override
			public T get() {
				switch (id) {
				case 0:
				// userRepository is an AuthRepository (id 5, SettingsRepositoryFactory), and
				// favoritesRepository is a BillingRepository (id 7, AuthRepositoryFactory). They
				// are passed in that order.
				return (T) viewModelComponent.injectAccountViewModel(AccountViewModelFactory.createAccountViewModel(appComponent.userRepository.get(), appComponent.favoritesRepository.get()));

				case 1:
				return (T) viewModelComponent.injectAuthenticationViewModel(AuthenticationViewModelFactory.createAuthenticationViewModel(appComponent.userRepository.get()));

				case 2:
				// programRepository is typed EpgRepository and filled by AppComponent id 8 from
				// PlaylistRepositoryFactory.
				return (T) viewModelComponent.injectChannelsViewModel(ChannelsViewModelFactory.createChannelsViewModel(appComponent.programRepository.get()));

				case 3:
				return (T) viewModelComponent.injectContactUsViewModel(ContactUsViewModelFactory.createContactUsViewModel(appComponent.channelRepository.get(), appComponent.userRepository.get()));

				case 4:
				// mainRepository is a CoverRepository built under AppComponent id 10 by
				// SearchRepositoryFactory.
				return (T) viewModelComponent.injectCoverViewModel(CoverViewModelFactory.createCoverViewModel(appComponent.mainRepository.get()));

				case 5:
				// profileRepository is a CurationRepository built under AppComponent id 11 by
				// HomeRepositoryFactory, and it goes second after the DataStore.
				return (T) viewModelComponent.injectCurationViewModel(CurationViewModelFactory.createCurationViewModel(appComponent.dataStore.get(), appComponent.profileRepository.get()));

				case 6:
				return (T) viewModelComponent.injectDeleteAccountViewModel(DeleteAccountViewModelFactory.createDeleteAccountViewModel(appComponent.userRepository.get()));

				case 7:
				// Arguments are positional, in this order: DataStore (id 2), AccountManager (id
				// 12), CastController (id 13), VideoAdManager (id 14), PlayerEventRepository (id
				// 15), ContinueWatchingRepository (id 18), ConcurrentWatchLimitEventRepository (id
				// 17), PlaybackRepository (id 6) and PalNonceController (id 19). The first call
				// can build most of these, plus ids 1 and 16 through their own dependencies.
				return (T) viewModelComponent.injectExoPlayerViewModel(ExoPlayerViewModelFactory.createExoPlayerViewModel(appComponent.dataStore.get(), appComponent.chromecastManager.get(), appComponent.castManager.get(), appComponent.advertisementManager.get(), appComponent.searchRepository.get(), appComponent.rewardsRepository.get(), appComponent.subscriptionRepository.get(), appComponent.authRepository.get(), appComponent.networkHelper.get()));

				case 8:
				return (T) viewModelComponent.injectFavoritesViewModel(FavoritesViewModelFactory.createFavoritesViewModel(appComponent.recommendationRepository.get(), appComponent.userRepository.get()));

				case 9:
				return (T) viewModelComponent.injectForgotPasswordViewModel(ForgotPasswordViewModelFactory.createForgotPasswordViewModel(appComponent.userRepository.get()));

				case 10:
				return (T) viewModelComponent.injectLanguageViewModel(LanguageViewModelFactory.createLanguageViewModel(appComponent.dataStore.get(), appComponent.userRepository.get()));

				case 11:
				// tvGuideRepository is a NavigationRepository built under AppComponent id 21 by
				// FavoriteRepositoryFactory.
				return (T) viewModelComponent.injectMainViewModel(MainViewModelFactory.createMainViewModel(appComponent.dataStore.get(), appComponent.tvGuideRepository.get()));

				case 12:
				// rewardsCouponRepository is an OtpRepository built under AppComponent id 22 by
				// NoticeRepositoryFactory, and it comes before AuthRepository.
				return (T) viewModelComponent.injectOtpVerificationViewModel(OtpVerificationViewModelFactory.createOtpVerificationViewModel(appComponent.rewardsCouponRepository.get(), appComponent.userRepository.get()));

				case 13:
				return (T) viewModelComponent.injectProfileEditViewModel(ProfileEditViewModelFactory.createProfileEditViewModel(appComponent.dataStore.get(), appComponent.userRepository.get()));

				case 14:
				return (T) viewModelComponent.injectProfileListViewModel(ProfileListViewModelFactory.createProfileListViewModel(appComponent.dataStore.get(), appComponent.userRepository.get()));

				case 15:
				// Five positional arguments: FavoritesRepository (id 20,
				// HistoryRepositoryFactory), ProgramRepository (id 4), BillingRepository (id 7),
				// the DataStore and AuthRepository (id 5).
				return (T) viewModelComponent.injectProgramViewModel(ProgramViewModelFactory.createProgramViewModel(appComponent.recommendationRepository.get(), appComponent.splashRepository.get(), appComponent.favoritesRepository.get(), appComponent.dataStore.get(), appComponent.userRepository.get()));

				case 16:
				// Built with the no-argument constructor. Unlike every other case here, it is not
				// passed through an inject method, so no application is set on it.
				return (T) new RecommendationViewModel();

				// Ids 17, 18 and 19 all take cookieManager. It is a RewardsRepository built under
				// AppComponent id 23 by PaymentRepositoryFactory.
				case 17:
				return (T) viewModelComponent.injectRewardsCouponViewModel(RewardsCouponViewModelFactory.createRewardsCouponViewModel(appComponent.cookieManager.get()));

				case 18:
				return (T) viewModelComponent.injectRewardsProgramViewModel(RewardsProgramViewModelFactory.createRewardsProgramViewModel(appComponent.cookieManager.get()));

				case 19:
				return (T) viewModelComponent.injectRewardsViewModel(RewardsViewModelFactory.createRewardsViewModel(appComponent.cookieManager.get()));

				case 20:
				// channelsRepository is a SearchRepository built under AppComponent id 24 by
				// ContentRepositoryFactory, and it comes before the DataStore.
				return (T) viewModelComponent.injectSearchViewModel(SearchViewModelFactory.createSearchViewModel(appComponent.channelsRepository.get(), appComponent.dataStore.get()));

				case 21:
				// The third argument is the AppVersionChecker cached under AppComponent id 16.
				return (T) viewModelComponent.injectSettingsViewModel(SettingsViewModelFactory.createSettingsViewModel(appComponent.dataStore.get(), appComponent.userRepository.get(), appComponent.analyticsManager.get()));

				case 22:
				return (T) viewModelComponent.injectSignInViewModel(SignInViewModelFactory.createSignInViewModel(appComponent.userRepository.get()));

				case 23:
				// contactRepository is a ClientBaseConfigRepository built under AppComponent id 25
				// by ChannelRepositoryFactory. It comes third, between AuthRepository and the
				// AppVersionChecker.
				return (T) viewModelComponent.injectSplashViewModel(SplashViewModelFactory.createSplashViewModel(appComponent.dataStore.get(), appComponent.userRepository.get(), appComponent.contactRepository.get(), appComponent.analyticsManager.get()));

				case 24:
				// favoritesRepository is the BillingRepository from AppComponent id 7, the same
				// instance AccountViewModel and ProgramViewModel receive.
				return (T) viewModelComponent.injectSubscriptionsViewModel(SubscriptionsViewModelFactory.createSubscriptionsViewModel(appComponent.favoritesRepository.get(), appComponent.userRepository.get()));

				// profileListRepository is typed TvGuideRepository and is built under AppComponent
				// id 26 by UserRepositoryFactory.
				case 25:
				return (T) viewModelComponent.injectTvGuideViewModel(TvGuideViewModelFactory.createTvGuideViewModel(appComponent.profileListRepository.get()));

				// Only an id outside 0 to 25 reaches this branch, and the AssertionError reports
				// it.
				default: throw new AssertionError(id);
				}
			}
		}
	}
}
