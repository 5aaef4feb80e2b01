/*
 * Forwards app events and user attributes to Firebase Analytics, with AppsFlyer and Crashlytics
 * used at one point each. One shared object holds the analytics handle, which stays null until
 * initialize() runs. Every public method returns without effect while it is null, so initialize
 * must run before any event is expected to go out. Each log*Event method turns its named arguments
 * into a Bundle, omitting empty strings, sends it under the caller's event name, then writes a
 * debug line listing every argument. setUserInfo and setProfileInfo set the user id and user
 * properties instead of sending events.
 */
package com.velvetia.android.util.analytics

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.ktx.app
import com.appsflyer.AppsFlyerLib
import com.melleto.networkservice.model.Profile
import com.melleto.networkservice.model.UserProfile
import com.melleto.networkservice.model.isGuest
import com.velvetia.android.UserPreferences
import com.velvetia.android.util.Logger
import com.onesignal.OneSignal

/**
 * A Kotlin object, so all state below is one process-wide copy shared by every caller.
 */
object AnalyticsTracker  {

    /**
     * Resolves to the object's simple class name, "AnalyticsTracker", which tags every debug line
     * written here.
     */
    private val logTag = javaClass.simpleName

    /**
     * Holds the last screen name sent by logScreenView. It starts empty and is overwritten only
     * when a screen view is about to be sent, so it is the key for suppressing repeats.
     */
    private var currentScreenName = ""

    /**
     * Null means not initialised; the null check on this field is the gate each method passes
     * before sending anything.
     */
    private var firebaseAnalytics: FirebaseAnalytics? = null

    fun initialize() {
        // Calling this again just stores the handle Firebase returns. No other state is reset, so
        // currentScreenName keeps its value.
        firebaseAnalytics = Firebase.analytics
    }

    /** Sends a plain AppsFlyer event; like the rest, nothing is sent before initialize(). */
    fun logAppFlyerEvent(eventName: String) {
        // Checks the Firebase handle even though the event goes to AppsFlyer, so AppsFlyer events
        // follow the same initialisation gate.
        if (firebaseAnalytics == null) return
        // The context comes from the default Firebase app, and the null third argument sends the
        // event with no values.
        AppsFlyerLib.getInstance().logEvent(Firebase.app.applicationContext, eventName, null)
    }

    /**
     * Sends a screen_view only when the name is non-empty and differs from the one sent last. For
     * example, "home", "home", "detail", "home" yields three events, because the second "home" is
     * dropped.
     */
    fun logScreenView(screenName: String) {
        firebaseAnalytics?.takeIf {
            // An empty name is dropped without touching currentScreenName, so "home", "", "home"
            // still sends only once.
            screenName.isNotEmpty() && currentScreenName != screenName
        }?.let {
            // Recorded before the send, so the next call compares against this name.
            currentScreenName = screenName
            Logger.debug(logTag, "EventName[${FirebaseAnalytics.Event.SCREEN_VIEW}] screen_name[$screenName]")
            val bundle = Bundle().apply {
                putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
            }
            it.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
        }
    }

    /**
     * All optional fields default to "", and an empty value counts as absent. It is left out of
     * the Bundle, so a caller cannot send an empty string on purpose.
     */
    fun logEpisodeEvent(eventName: String,
                        seriesType: String = "",
                        salesType: String = "",
                        isKocowa: String = "",
                        programSlug: String = "",
                        programId: String = "",
                        episodeSlug: String = "",
                        episodeId: String = "") {

        firebaseAnalytics?.let {
            val bundle = Bundle().apply {
                if (seriesType.isNotEmpty())    this.putString("series_type", seriesType)
                if (salesType.isNotEmpty())     this.putString("sales_type", salesType)
                if (isKocowa.isNotEmpty())      this.putString("is_kocowa", isKocowa)
                if (programSlug.isNotEmpty())   this.putString("program_slug", programSlug)
                if (programId.isNotEmpty())     this.putString("program_id", programId)
                if (episodeSlug.isNotEmpty())   this.putString("episode_slug", episodeSlug)
                if (episodeId.isNotEmpty())     this.putString("episode_id", episodeId)
            }
            // The debug line is written after the send and prints every field, including the empty
            // ones left out of the Bundle.
            it.logEvent(eventName, bundle)
            Logger.debug(logTag, "EventName[$eventName],  " +
                    "series_type[$seriesType],  " +
                    "sales_type[$salesType], " +
                    "is_kocowa[$isKocowa], " +
                    "program_slug[$programSlug], " +
                    "program_id[$programId], " +
                    "episode_slug[$episodeSlug], " +
                    "episode_id[$episodeId]")
        }
    }

    /**
     * Takes the same string fields as logEpisodeEvent plus carousel_id, and adds two integer
     * positions.
     */
    fun logCarouselEvent(eventName: String,
                         seriesType: String = "",
                         salesType: String = "",
                         isKocowa: String = "",
                         programSlug: String = "",
                         programId: String = "",
                         episodeSlug: String = "",
                         episodeId: String = "",
                         carouselId: String = "",
                         carouselIndex: Int = 0,
                         contentIndex: Int = 0) {

        firebaseAnalytics?.let {
            val bundle = Bundle().apply {
                if (seriesType.isNotEmpty())    this.putString("series_type", seriesType)
                if (salesType.isNotEmpty())     this.putString("sales_type", salesType)
                if (isKocowa.isNotEmpty())      this.putString("is_kocowa", isKocowa)
                if (programSlug.isNotEmpty())   this.putString("program_slug", programSlug)
                if (programId.isNotEmpty())     this.putString("program_id", programId)
                if (episodeSlug.isNotEmpty())   this.putString("episode_slug", episodeSlug)
                if (episodeId.isNotEmpty())     this.putString("episode_id", episodeId)
                if (carouselId.isNotEmpty())    this.putString("carousel_id", carouselId)

                // Unlike the strings, both indices are always put as longs, so an omitted argument
                // reaches analytics as 0 rather than being absent. For example, carouselIndex 3 is
                // sent as 3L.
                this.putLong("carousel_index", carouselIndex.toLong())
                this.putLong("content_index", contentIndex.toLong())
            }
            it.logEvent(eventName, bundle)
            Logger.debug(logTag, "EventName[$eventName], " +
                    "series_type[$seriesType], " +
                    "sales_type[$salesType], " +
                    "is_kocowa[$isKocowa] " +
                    "program_slug[$programSlug], " +
                    "program_id[$programId], " +
                    "episode_slug[$episodeSlug], " +
                    "episode_id[$episodeId], " +
                    "carousel_id[$carouselId], " +
                    "carousel_index[$carouselIndex], " +
                    "content_index[$contentIndex]")
        }
    }

    /**
     * isAdded has three states: null leaves is_added out, true sends 1 and false sends 0, both as
     * longs.
     */
    fun logFeatureEvent(eventName: String,
                        itemType: String = "",
                        itemClass: String = "",
                        featureType: String = "",
                        itemId: String = "",
                        programSlug: String = "",
                        programId: String = "",
                        isAdded: Boolean? = null) {

        firebaseAnalytics?.let {
            val bundle = Bundle().apply {
                if (itemType.isNotEmpty())      this.putString("item_type", itemType)
                if (itemClass.isNotEmpty())     this.putString("item_class", itemClass)
                if (featureType.isNotEmpty())   this.putString("feature_type", featureType)
                if (itemId.isNotEmpty())        this.putString("item_id", itemId)
                if (programSlug.isNotEmpty())   this.putString("program_slug", programSlug)
                if (programId.isNotEmpty())     this.putString("program_id", programId)
                // Example: isAdded = false puts is_added = 0L and the debug line shows 0. For null
                // the key is omitted and the debug line shows an empty value.
                if (isAdded != null)            this.putLong("is_added", if (isAdded) 1 else 0)
            }
            it.logEvent(eventName, bundle)
            Logger.debug(logTag, "EventName[$eventName],  " +
                    "item_type[$itemType], " +
                    "item_class[$itemClass], " +
                    "feature_type[$featureType], " +
                    "item_id[$itemId], " +
                    "program_slug[$programSlug], " +
                    "program_id[$programId], " +
                    "is_added[${isAdded?.let { b -> if (b) 1 else 0 } ?: ""}]")
        }
    }

    /**
     * Item-level event. Empty strings are skipped as in the other builders, and channel_id is
     * included only when given.
     */
    fun logItemEvent(eventName: String,
                     itemType: String = "",
                     itemClass: String = "",
                     itemId: String = "",
                     itemText: String = "",
                     channelId: String = "") {

        firebaseAnalytics?.let {
            val bundle = Bundle().apply {
                if (itemType.isNotEmpty())      this.putString("item_type", itemType)
                if (itemClass.isNotEmpty())     this.putString("item_class", itemClass)
                if (itemId.isNotEmpty())        this.putString("item_id", itemId)
                if (itemText.isNotEmpty())      this.putString("item_text", itemText)
                if (channelId.isNotEmpty())     this.putString("channel_id", channelId)
            }
            it.logEvent(eventName, bundle)
            Logger.debug(logTag, "EventName[$eventName], " +
                    "item_type[$itemType], " +
                    "item_class[$itemClass], " +
                    "item_id[$itemId], " +
                    "item_text[$itemText], " +
                    "channel_id[$channelId],")
        }
    }

    /**
     * Landing event: each of the six optional strings becomes its own key only when non-empty.
     */
    fun logLandingEvent(eventName: String,
                        itemType: String = "",
                        itemId: String = "",
                        itemText: String = "",
                        landingUrl: String = "",
                        landingService: String = "",
                        filterValue: String = "") {

        firebaseAnalytics?.let {
            val bundle = Bundle().apply {
                if (itemType.isNotEmpty())      this.putString("item_type", itemType)
                if (itemId.isNotEmpty())        this.putString("item_id", itemId)
                if (itemText.isNotEmpty())      this.putString("item_text", itemText)
                if (landingUrl.isNotEmpty())    this.putString("landing_url", landingUrl)
                if (landingService.isNotEmpty())this.putString("landing_service", landingService)
                if (filterValue.isNotEmpty())   this.putString("filter_value", filterValue)
            }
            it.logEvent(eventName, bundle)
            Logger.debug(logTag, "EventName[$eventName], " +
                    "item_type[$itemType], " +
                    "item_id[$itemId], " +
                    "item_text[$itemText], " +
                    "landing_url[$landingUrl], " +
                    "landing_service[$landingService], " +
                    "filter_value[$filterValue]")
        }
    }

    /**
     * Search event. A call with only searchTerm set sends a Bundle holding just search_term.
     */
    fun logSearchEvent(eventName: String,
                       searchTerm: String = "",
                       programId: String = "",
                       programSlug: String = "") {

        firebaseAnalytics?.let {
            val bundle = Bundle().apply {
                if (searchTerm.isNotEmpty())    this.putString("search_term", searchTerm)
                if (programId.isNotEmpty())     this.putString("program_id", programId)
                if (programSlug.isNotEmpty())   this.putString("program_slug", programSlug)
            }
            it.logEvent(eventName, bundle)
            Logger.debug(logTag, "EventName[$eventName], " +
                    "search_term[$searchTerm], " +
                    "program_id[$programId], " +
                    "program_slug[$programSlug]")
        }
    }

    /**
     * cover_index is taken and sent as a string, not a number, unlike the carousel indices.
     */
    fun logCoverEvent(eventName: String,
                        coverName: String = "",
                        coverContentType: String = "",
                        coverContentId: String = "",
                        coverExternalUrl: String = "",
                        programSlug: String = "",
                        episodeId: String = "",
                        coverIndex: String = "",
                        itemType: String = "",
                        itemId: String = "",
                        itemText: String = "") {

        firebaseAnalytics?.let {
            val bundle = Bundle().apply {
                if (coverName.isNotEmpty())         this.putString("cover_name", coverName)
                if (coverContentType.isNotEmpty())  this.putString("cover_content_type", coverContentType)
                if (coverContentId.isNotEmpty())    this.putString("cover_content_id", coverContentId)
                if (coverExternalUrl.isNotEmpty())  this.putString("cover_external_url", coverExternalUrl)
                if (programSlug.isNotEmpty())       this.putString("program_slug", programSlug)
                if (episodeId.isNotEmpty())         this.putString("episode_id", episodeId)
                if (coverIndex.isNotEmpty())        this.putString("cover_index", coverIndex)
                if (itemType.isNotEmpty())          this.putString("item_type", itemType)
                if (itemId.isNotEmpty())            this.putString("item_id", itemId)
                if (itemText.isNotEmpty())          this.putString("item_text", itemText)
            }
            it.logEvent(eventName, bundle)
            Logger.debug(logTag, "EventName[$eventName], " +
                    "cover_name[$coverName], " +
                    "cover_content_type[$coverContentType], " +
                    "cover_content_id[$coverContentId], " +
                    "cover_external_url[$coverExternalUrl], " +
                    "program_slug[$programSlug], " +
                    "episode_id[$episodeId], " +
                    "cover_index[$coverIndex], " +
                    "item_type[$itemType], " +
                    "item_id[$itemId], " +
                    "item_text[$itemText]")
        }
    }

    /**
     * channelId has no default, yet an empty value still leaves the Bundle empty, and the event is
     * then sent with no parameters.
     */
    fun logChannelEvent(eventName: String, channelId: String) {
        firebaseAnalytics?.let {
            val bundle = Bundle().apply {
                if (channelId.isNotEmpty())     this.putString("channel_id", channelId)
            }
            it.logEvent(eventName, bundle)
            Logger.debug(logTag, "EventName[$eventName],  " +
                    "channel_id[$channelId]")
        }
    }

    /**
     * Sets the user id and user properties on the analytics handle, then the Crashlytics user id.
     * Like the event methods, it does nothing before initialize().
     */
    fun setUserInfo(userProfile: UserProfile) {
        firebaseAnalytics?.let {
            // Guests get the analytics user id "0", while signed-in users get their numeric id as
            // text.
            it.setUserId(if (userProfile.isGuest()) "0" else userProfile.id.toString())
            it.setUserProperty("ui_language", UserPreferences.instance.userLanguage)
            // Guests are reported as "GUEST" instead of the enum name of their login type.
            it.setUserProperty("login_type", if (userProfile.isGuest()) "GUEST" else userProfile.loginType.name)
            it.setUserProperty("subs_type", userProfile.subscriptionType.name)
            // A null interval unit is sent as the literal "N/A", so this property is always set.
            it.setUserProperty("subs_interval_unit", userProfile.subscriptionIntervalUnit?.name ?: "N/A")
            it.setUserProperty("instance_id", UserPreferences.instance.uuid)
            it.setUserProperty("service_version", "2")
            // The device-state lookup can return null, and so can its userId. In either case the
            // property becomes "".
            val playerId = OneSignal.getDeviceState()?.userId
            it.setUserProperty("os_player_id", playerId ?: "")

            // For guests Crashlytics gets "", whereas analytics got "0" above, so the two ids
            // differ for guests.
            Firebase.crashlytics.setUserId(if (userProfile.isGuest()) "" else userProfile.id.toString())

            // The debug line queries OneSignal device state a second time instead of reusing
            // playerId.
            Logger.debug(logTag, "setUserInfo " +
                    "id[${if (userProfile.isGuest()) "" else userProfile.id.toString()}], " +
                    "language[${UserPreferences.instance.userLanguage}], " +
                    "subscription type[${userProfile.subscriptionType.name}], " +
                    "os_player_id[${OneSignal.getDeviceState()?.userId ?: ""}]"
            )
        }
    }

    /**
     * Sets only profile_id and touches no property set by setUserInfo.
     */
    fun setProfileInfo(profile: Profile) {
        firebaseAnalytics?.let {
            // The id is converted with toString, so the property holds its text form.
            it.setUserProperty("profile_id", profile.id.toString())
            Logger.debug(logTag, "setProfileInfo profile id[${profile.id}]")
        }
    }
}
