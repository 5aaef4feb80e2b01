/*
 * A Hilt module in the singleton component that supplies the app's data repositories and the
 * preferences DataStore. Most repositories are built from the VelveTiaApplication alone, which
 * comes from ApplicationModule's cast. PlayerEventRepository also takes an AppVersionChecker, and
 * the DataStore comes from the dataStore extension on the application context. None of the
 * providers is scoped, so Hilt calls the method again for each injection and every consumer
 * receives a new repository object.
 */
package com.velvetia.android.di

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.velvetia.android.VelveTiaApplication
import com.velvetia.android.repository.AuthRepository
import com.velvetia.android.repository.BillingRepository
import com.velvetia.android.repository.CategoryRepository
import com.velvetia.android.repository.ClientBaseConfigRepository
import com.velvetia.android.repository.ConcurrentWatchLimitEventRepository
import com.velvetia.android.repository.ContactUsRepository
import com.velvetia.android.repository.ContinueWatchingRepository
import com.velvetia.android.repository.CoverRepository
import com.velvetia.android.repository.CurationRepository
import com.velvetia.android.repository.EpgRepository
import com.velvetia.android.repository.FavoritesRepository
import com.velvetia.android.repository.NavigationRepository
import com.velvetia.android.repository.OtpRepository
import com.velvetia.android.repository.PlaybackRepository
import com.velvetia.android.repository.PlayerEventRepository
import com.velvetia.android.repository.ProgramRepository
import com.velvetia.android.repository.RewardsRepository
import com.velvetia.android.repository.SearchRepository
import com.velvetia.android.repository.TvGuideRepository
import com.velvetia.android.util.AppVersionChecker
import com.velvetia.android.util.dataStore
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
class RepositoryModule {

    /**
     * Every repository provider depends on provideApplication's cast, so a context that is not a
     * VelveTiaApplication makes each of these injections fail with ClassCastException.
     */
    @Provides
    fun provideBillingRepository(application: VelveTiaApplication) = BillingRepository(application)

    /**
     * No repository here takes another repository as input. The only shared inputs are the
     * application, the AppVersionChecker and the DataStore.
     */
    @Provides
    fun provideCategoryRepository(application: VelveTiaApplication) = CategoryRepository(application)

    @Provides
    fun provideClientBaseConfigRepository(application: VelveTiaApplication) =
        ClientBaseConfigRepository(application)

    @Provides
    fun provideConcurrentWatchLimitEventRepository(application: VelveTiaApplication) =
        ConcurrentWatchLimitEventRepository(application)

    @Provides
    fun provideContactUsRepository(application: VelveTiaApplication) = ContactUsRepository(application)

    @Provides
    fun provideContinueWatchingRepository(application: VelveTiaApplication) =
        ContinueWatchingRepository(application)

    @Provides
    fun provideCoverRepository(application: VelveTiaApplication) = CoverRepository(application)

    @Provides
    fun provideCurationRepository(application: VelveTiaApplication) = CurationRepository(application)

    /**
     * ApplicationModule's OneTrustManager also consumes this, which Hilt resolves because both
     * modules are in SingletonComponent. DataStore allows only one active instance per file in a
     * process. Since this provider runs on every injection, context.dataStore returns the same
     * instance each time.
     */
    @Provides
    fun providePreferencesDataStore(@ApplicationContext context: Context): DataStore<Preferences> =
        context.dataStore

    /**
     * Declaration order has no effect, because Hilt wires providers by return type and not by
     * position. Placing the DataStore provider between repositories changes nothing.
     */
    @Provides
    fun provideEpgRepository(application: VelveTiaApplication) = EpgRepository(application)

    @Provides
    fun provideFavoritesRepository(application: VelveTiaApplication) = FavoritesRepository(application)

    @Provides
    fun provideNavigationRepository(application: VelveTiaApplication) =
        NavigationRepository(application)

    @Provides
    fun provideOtpRepository(application: VelveTiaApplication) = OtpRepository(application)

    @Provides
    fun providePlaybackRepository(application: VelveTiaApplication) = PlaybackRepository(application)

    /**
     * The AppVersionChecker comes from ApplicationModule's provideCommons, which Hilt can reach
     * because both modules install into SingletonComponent. Each call builds a fresh checker.
     */
    @Provides
    fun providePlayerEventRepository(
        application: VelveTiaApplication,
        commons: AppVersionChecker
    ) = PlayerEventRepository(application, commons)

    @Provides
    fun provideProgramRepository(application: VelveTiaApplication) = ProgramRepository(application)

    @Provides
    fun provideRewardsRepository(application: VelveTiaApplication) = RewardsRepository(application)

    @Provides
    fun provideSearchRepository(application: VelveTiaApplication) = SearchRepository(application)

    @Provides
    fun provideTvGuideRepository(application: VelveTiaApplication) = TvGuideRepository(application)

    @Provides
    fun provideAuthRepository(application: VelveTiaApplication) = AuthRepository(application)
}
