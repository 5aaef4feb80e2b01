/*
 * A Hilt module in the singleton component that builds app-wide helpers, each from the
 * VelveTiaApplication produced by the cast in provideApplication. None of the providers is scoped,
 * so Hilt runs the matching method and builds a new instance at every injection site.
 * PalNonceController also takes the AppVersionChecker from provideCommons. OneTrustManager takes
 * the preferences DataStore supplied by RepositoryModule.
 */
package com.velvetia.android.di

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.velvetia.android.VelveTiaApplication
import com.velvetia.android.advertisement.VideoAdManager
import com.velvetia.android.util.AccountManager
import com.velvetia.android.util.AppVersionChecker
import com.velvetia.android.util.OneTrustManager
import com.velvetia.android.util.PalNonceController
import com.velvetia.android.util.chromcast.CastController
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
class ApplicationModule {

    /**
     * Throws ClassCastException if the application context is not an VelveTiaApplication.
     * Every other provider in both modules depends on this cast.
     */
    @Provides
    fun provideApplication(@ApplicationContext app: Context) =
        app as VelveTiaApplication

    /**
     * Hilt binds by return type, so a method name that differs from the type it returns has no
     * effect on injection.
     */
    @Provides
    fun providePreferencesHelper(
        application: VelveTiaApplication,
        dataStore: DataStore<Preferences>
    ) =
        OneTrustManager(application, dataStore)

    @Provides
    fun provideChromecastManager(application: VelveTiaApplication) = CastController(application)

    @Provides
    fun provideCommons(application: VelveTiaApplication) = AppVersionChecker(application)

    @Provides
    fun provideUtils(application: VelveTiaApplication) = AccountManager(application)

    /**
     * The commons argument is resolved through provideCommons, so each PalNonceController gets its
     * own AppVersionChecker.
     */
    @Provides
    fun provideAppUtils(
        application: VelveTiaApplication,
        commons: AppVersionChecker
    ) = PalNonceController(application, commons)

    @Provides
    fun provideAdvertisement(application: VelveTiaApplication) = VideoAdManager(application)
}
