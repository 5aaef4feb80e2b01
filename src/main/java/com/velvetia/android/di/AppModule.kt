/*
 * Hilt module for the singleton component that supplies one shared remote config repository and
 * one cast controller for the whole app.
 */
package com.velvetia.android.di

import android.content.Context
import com.velvetia.android.player.CastController
import com.velvetia.android.repositories.FirebaseRemoteConfigRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
class AppModule {
    @Provides
    @Singleton
    fun provideFirebaseRemoteConfigRepository() = FirebaseRemoteConfigRepository()

    /**
     * The controller is built from the application context, so the single instance does not hold
     * on to any activity.
     */
    @Singleton
    @Provides
    fun provideCastController(@ApplicationContext context: Context) = CastController(context)
}
