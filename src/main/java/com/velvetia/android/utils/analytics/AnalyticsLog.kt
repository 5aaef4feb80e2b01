/*
 * Wraps Firebase Analytics behind one singleton that sends screen views, clicks, content
 * selections, sign-in, search, alert and playback events. init must run first, because each method
 * that logs or sets user data dereferences the lateinit firebaseAnalytics and would otherwise
 * throw. Playback and player-click events do not take content details as arguments. They read the
 * latest episode and program models and the category-slug map, which callers fill through the
 * setters. Anything not yet set is sent as an empty string. The nested objects hold the event
 * names, parameter keys and value labels that callers pass in.
 */
package com.velvetia.android.utils.analytics

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.ktx.Firebase
import com.velvetia.android.UserPreferences
import com.velvetia.android.common.ODKLog
import com.velvetia.android.model.Gender
import com.velvetia.android.model.response.CategoryListModel
import com.velvetia.android.model.response.EpisodeDetailModel
import com.velvetia.android.model.response.ProgramDetailModel
import com.velvetia.android.model.response.UserModel

/**
 * Same text as the user-property keys that setUserProperties passes as literals.
 */
const val MEMBERSHIP = "membership"
const val UI_LANGUAGE = "ui_language"

object AnalyticsLog {

    private val tag = AnalyticsLog::class.java.simpleName

    /**
     * Assigned only by init. Before that, any logging call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var firebaseAnalytics : FirebaseAnalytics
    /**
     * Maps category id to slug. This object only adds or overwrites entries, so ids from earlier
     * category lists stay until replaced.
     */
    val categorySlugMap = hashMapOf<String, String>()
    /**
     * These hold the most recently set episode and program. They stay uninitialized until their
     * setters run, which the slug getters check with isInitialized.
     */
    private lateinit var episodeDetailModel : EpisodeDetailModel
    private lateinit var programDetailModel : ProgramDetailModel

    object ScreenName {
        const val HOME = "HOME"
        const val LOGIN = "LOGIN"
        const val SIGN_UP = "SIGN_UP"
        const val RESET_PASSWORD = "RESET PASSWORD"
        const val EPISODE = "EPISODE"
        const val LANGUAGE = "LANGUAGE"
        const val SETTINGS = "SETTINGS"
        const val CONTACT_US = "CONTACT_US"
        const val SEARCH = "SEARCH"
    }

    /**
     * Event names sent to Firebase. select_content, search, login and sign_up match Firebase's
     * recommended event names.
     */
    object Event {
        const val ALERT = "alert"
        const val CAST_CONNECTED = "chromecastConnected"
        const val CAST_PLAY_START = "chromecastPlayStart"
        const val CLICK = "click"
        const val LOGIN = "login"
        const val SELECT_CONTENT = "select_content"
        const val SEARCH = "search"
        const val SIGN_UP = "sign_up"
        const val VIEW_HOUR_LOG = "viewhourLog"
        const val VIDEO_FIVE_SEC_PLAY = "videoFiveSecPlay"
        const val VIDEO_FIRST_PLAY = "videoFirstPlay"
        const val VIDEO_AD_IMPRESSION = "videoAdImpression"
    }

    /**
     * Keys for event bundles. item_id, item_name, content_type, method and search_term share names
     * with Firebase's standard parameters.
     */
    object Param {
        const val CATEGORY = "category"
        const val CONTENT_PROVIDER = "content_provider"
        const val CONTENT_TYPE = "content_type"
        const val EPISODE_NAME = "episode_name"
        const val ITEM_NAME = "item_name"
        const val ITEM_ID = "item_id"
        const val ITEM_VALUE = "item_value"
        const val MESSAGE = "message"
        const val METHOD = "method"
        const val PROGRAM_NAME = "program_name"
        const val SEARCH_TERM = "search_term"
        const val ORDER = "order"
        const val WIDGET = "widget"
        const val VIEW_HOUR_SECONDS = "viewhour_seconds"
    }

    object ItemName {
        const val BACK = "Back"
        const val EPISODE_LISTS = "Episode Lists"
        const val OVER_EIGHTEEN = "I'm Over 18"
        const val EMAIL_NEWSLETTERS = "Email newsletters"
        const val TERMS_OF_USE = "Terms of Use"
        const val PRIVACY_POLICY = "Privacy Policy"
        const val COOKIE_SETTINGS = "Cookie Settings"
        const val CONTINUE_WITH_FACEBOOK = "Continue with Facebook"
        const val GENDER = "Gender"
        const val SIGN_UP = "Sign Up"
        const val TRY_AGAIN = "Try Again"
        const val LANGUAGE = "Language"
        const val KOREAN = "Korean"
        const val HAMBURGER = "Hamburger"
        const val SUBMIT = "Submit"
        const val FORGOT_YOUR_PASSWORD = "Forgot your password?"
        const val LOGIN = "Log In"
        const val MY_PAGE = "My Page"
        const val LEAVE_THIS_PAGE = "Leave this Page"
        const val PLAY = "play"
        const val PAUSE = "pause"
        const val MINIMIZE = "Minimize"
        const val FULLSCREEN = "fullscreen"
        const val REWIND = "rewind"
        const val FASTFORWARD = "fastforward"
        const val SEEK = "seek"
        const val SUBTITLE = "subtitle"
        const val CHROMECAST = "Chromecast"
        const val RENT = "Rent"
        const val SEARCH = "Search"
        const val CONTACT_US = "Contact Us"
        const val SEND = "Send"
        const val LOGOUT = "Log Out"
        const val DESCRIPTION_TOGGLE = "Description toggle"
        const val PASSWORD_VISIBILITY = "Password visibility"
        const val ENGLISH = "English"
    }

    object ContentType {
        const val PROGRAM = "program"
        const val EPISODE = "episode"
        const val MENU = "menu"
        const val LINK = "link"
        const val BUTTON = "button"
        const val CHECK_BOX = "checkbox"
    }

    object ItemValue {
        const val MALE = "Male"
        const val FEMALE = "Female"
        const val OTHER = "Other"
        const val ON = "On"
        const val OFF = "Off"
        const val SHOW = "Show"
        const val HIDE = "Hide"
    }

    object Widget {
        const val RECOMMENDED_FOR_YOU = "Recommended for You"
        const val CONTINUE_WATCHING = "Continue Watching"
        const val CAROUSEL = "carousel"
    }

    object Method {
        const val GUEST = "Guest"
        const val EMAIL = "Email"
        const val FACEBOOK = "Facebook"
    }

    /**
     * Logs with a null bundle, so this event carries no parameters.
     */
    fun logCastConnected() {
        ODKLog.d(tag, "logCastConnected")
        firebaseAnalytics.logEvent(Event.CAST_CONNECTED, null)
    }

    /**
     * Sends whatever episode, program and category are cached at the moment of the call.
     */
    fun logCastPlaying() {
        ODKLog.d(tag, "logCastPlaying")
        logPlaying(Event.CAST_PLAY_START, getEpisodeSlug(), getProgramSlug(), getContentProvider(), getCategorySlug())
    }

    /**
     * Two-step lookup: the episode's categoryId is looked up in categorySlugMap. Example:
     * categoryId "7" with the map holding "7" to "drama" gives "drama". With no episode set, or no
     * list yet containing "7", the result is "".
     */
    private fun getCategorySlug(): String {
        return if (this::episodeDetailModel.isInitialized) {
            categorySlugMap[episodeDetailModel.categoryId] ?: ""
        } else ""
    }

    /**
     * Returns an empty string when no program has been set. Otherwise it returns cp unchanged.
     */
    private fun getContentProvider(): String {
        return if (this::programDetailModel.isInitialized) {
            programDetailModel.cp
        } else ""
    }

    /**
     * Same fallback as the provider: "" until a program is set.
     */
    private fun getProgramSlug(): String {
        return if (this::programDetailModel.isInitialized) {
            programDetailModel.slug
        } else ""
    }

    /**
     * "" until an episode is set, so playback events sent before that carry an empty episode_name.
     */
    private fun getEpisodeSlug(): String {
        return  if (this::episodeDetailModel.isInitialized) {
            episodeDetailModel.slug
        } else ""
    }

    /**
     * Binds the shared Firebase Analytics instance. Calling it again just rebinds the same field.
     */
    fun init() {
        firebaseAnalytics = Firebase.analytics
    }

    /**
     * Merges the list into the map instead of replacing it. A repeated id takes the slug from the
     * newer list.
     */
    fun setCategoryListModel(categoryListModel: CategoryListModel) {
        categoryListModel.data.forEach {
            categorySlugMap[it.id] = it.slug
        }
    }

    /**
     * Replaces the cached episode. All later playback and player-click events use it until the
     * next call.
     */
    fun setEpisodeDetailModel(episodeDetailModel: EpisodeDetailModel) {
        AnalyticsLog.episodeDetailModel = episodeDetailModel
    }

    fun setProgramDetailModel(programDetailModel: ProgramDetailModel) {
        AnalyticsLog.programDetailModel = programDetailModel
    }

    /**
     * A null user skips both the property and user-id updates, leaving earlier values in Firebase.
     * A missing paidSubscription is reported as membership "ODK-GUEST".
     */
    fun setUserInfo(userModel: UserModel?) {
        ODKLog.d(tag, "setUserInfo")
        if (userModel == null) return

        setUserProperties(
            language = UserPreferences.languageStr,
            membership = userModel.paidSubscription ?: "ODK-GUEST"
        )
        setUserId(userId = userModel.id)
    }

    /**
     * Both properties are written on every call, with language read from UserPreferences at that
     * moment.
     */
    private fun setUserProperties(language: String, membership: String){
        ODKLog.d(tag, "setUserProperties ui_language[$language], membership[$membership]")
        firebaseAnalytics.setUserProperty("ui_language", language)
        firebaseAnalytics.setUserProperty("membership", membership)
    }

    private fun setUserId(userId: String) {
        ODKLog.d(tag, "setUserId [$userId]")
        firebaseAnalytics.setUserId(userId)
    }

    fun logFiveSecPlay() {
        logPlaying(Event.VIDEO_FIVE_SEC_PLAY, getEpisodeSlug(), getProgramSlug(), getContentProvider(), getCategorySlug())
    }

    /**
     * seconds is passed through as text. This is the only caller that fills the optional
     * viewhour_seconds parameter.
     */
    fun logViewHour(seconds: String) {
        logPlaying(Event.VIEW_HOUR_LOG, getEpisodeSlug(), getProgramSlug(), getContentProvider(), getCategorySlug(), seconds)
    }

    fun logVideoFirstPlay() {
        logPlaying(Event.VIDEO_FIRST_PLAY, getEpisodeSlug(), getProgramSlug(), getContentProvider(), getCategorySlug())
    }

    fun logVideoAdImpression() {
        logPlaying(Event.VIDEO_AD_IMPRESSION, getEpisodeSlug(), getProgramSlug(), getContentProvider(), getCategorySlug())
    }

    @JvmOverloads
    fun logClickEvent(contentType: String, itemName: String? = null, itemValue: String? = null) {
        logUserEvent(Event.CLICK, contentType= contentType, itemName = itemName, itemValue = itemValue)
    }


    /**
     * A null itemId drops the whole event, not just that parameter.
     */
    @JvmOverloads
    fun logSelectContentEvent(contentType: String, itemId: String?, widget: String? = null, order: String? = null) {
        if (itemId != null) {
            logUserEvent(Event.SELECT_CONTENT, contentType, itemId = itemId, widget = widget, order = order)
        }
    }

    /**
     * Sends the term as given, including an empty string.
     */
    fun logSearchEvent(searchTerm: String) {
        ODKLog.d(tag, "EventName[${Event.SEARCH}] ${Param.SEARCH_TERM}[$searchTerm]")
        val builder = ParametersBuilder()
        builder.param(Param.SEARCH_TERM, searchTerm)
        firebaseAnalytics.logEvent(Event.SEARCH, builder.bundle)
    }

    /**
     * Sends the sign-up method label, for example Method.EMAIL gives method "Email".
     */
    fun logSignUpEvent(method: String) {
        ODKLog.d(tag, "EventName[${Event.SIGN_UP}] ${Param.METHOD}[$method]")

        val builder = ParametersBuilder()
        builder.param(Param.METHOD, method)
        firebaseAnalytics.logEvent(Event.SIGN_UP, builder.bundle)
    }

    fun logLoginEvent(method: String) {
        ODKLog.d(tag, "EventName[${Event.LOGIN}] ${Param.METHOD}[$method]")
        val builder = ParametersBuilder()
        builder.param(Param.METHOD, method)
        firebaseAnalytics.logEvent(Event.LOGIN, builder.bundle)
    }

    /**
     * An empty name is ignored. Otherwise it logs Firebase's standard screen_view event with
     * screen_name.
     */
    fun logCurrentScreen(screenName: String) {
        if(screenName.isNotEmpty()) {
            ODKLog.d(tag, "EventName[${FirebaseAnalytics.Event.SCREEN_VIEW}] ${FirebaseAnalytics.Param.SCREEN_NAME}[$screenName]")
            val builder = ParametersBuilder()
            builder.param(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, builder.bundle)
        }
    }

    /**
     * Unlike logClickEvent, itemValue defaults to "" and is always sent, together with the cached
     * episode, program, provider and category.
     */
    @JvmOverloads
    fun logPlayerClickEvent(contentType: String, itemName: String, itemValue: String = "") {
        logPlayerUserEvent(Event.CLICK, contentType= contentType, itemName = itemName, itemValue = itemValue,
            episodeName = getEpisodeSlug(), programName = getProgramSlug(), contentProvider = getContentProvider(), category = getCategorySlug())
    }

    /**
     * A null message still logs the alert event, just with an empty bundle.
     */
    fun logAlertEvent(message: String?) {
        ODKLog.d(tag, "EventName[${Event.ALERT}] ${Param.MESSAGE}[$message]")
        val builder = ParametersBuilder()
        if (message != null) {
            builder.param(Param.MESSAGE, message)
        }
        firebaseAnalytics.logEvent(Event.ALERT, builder.bundle)
    }

    /**
     * Accepts either the Korean or the English display name of Gender. Example:
     * Gender.FEMALE.nameInEn gives "Female". Any other text, including an empty string, gives
     * "Other".
     */
    fun getGenderItemValue(gender: String): String {
        return when(gender) {
            Gender.MALE.nameInKo, Gender.MALE.nameInEn -> ItemValue.MALE
            Gender.FEMALE.nameInKo, Gender.FEMALE.nameInEn -> ItemValue.FEMALE
            else -> ItemValue.OTHER
        }
    }

    /**
     * The four context parameters are always present, possibly as empty strings. viewhour_seconds
     * is added only when non-null, so only view-hour events carry it.
     */
    private fun logPlaying(eventName: String, episodeName: String, programName: String,
                           contentProvider: String, category: String, viewHourSec: String? = null) {
        ODKLog.d(tag, "logPlaying EventName[$eventName], ${Param.EPISODE_NAME}[$episodeName], ${Param.PROGRAM_NAME}[$programName], ${Param.CONTENT_PROVIDER}[$contentProvider], ${Param.CATEGORY}[$category], ${Param.VIEW_HOUR_SECONDS}[$viewHourSec]")

        val builder = ParametersBuilder()
        builder.param(Param.EPISODE_NAME, episodeName)
        builder.param(Param.PROGRAM_NAME, programName)
        builder.param(Param.CONTENT_PROVIDER, contentProvider)
        builder.param(Param.CATEGORY, category)

        if (viewHourSec != null) {
            builder.param(Param.VIEW_HOUR_SECONDS, viewHourSec)
        }

        firebaseAnalytics.logEvent(eventName, builder.bundle)
    }

    /**
     * content_type is always set. Each optional parameter is added only when non-null, so an empty
     * string is still sent while null is left out.
     */
    private fun logUserEvent(eventName: String, contentType: String, itemName: String? = null, itemId: String? = null,
                             widget: String? = null, order: String? = null, itemValue: String? = null) {
        ODKLog.d(tag, "EventName[$eventName] ${Param.CONTENT_TYPE}[$contentType] ${Param.ITEM_NAME}[$itemName] ${Param.ITEM_VALUE}[$itemValue] ${Param.ITEM_ID}[$itemId] ${Param.WIDGET}[$widget] ${Param.ORDER}[$order]")

        val builder = ParametersBuilder()
        builder.param(Param.CONTENT_TYPE, contentType)

        if (itemName != null) {
            builder.param(Param.ITEM_NAME, itemName)
        }

        if (itemId != null) {
            builder.param(Param.ITEM_ID, itemId)
        }

        if (widget != null) {
            builder.param(Param.WIDGET, widget)
        }

        if (order != null) {
            builder.param(Param.ORDER, order)
        }

        if (itemValue != null) {
            builder.param(Param.ITEM_VALUE, itemValue)
        }

        firebaseAnalytics.logEvent(eventName, builder.bundle)
    }

    /**
     * All seven parameters are written unconditionally, so every player click carries the full
     * playback context even when parts of it are empty.
     */
    private fun logPlayerUserEvent(eventName: String, contentType: String, itemName: String, itemValue: String,
                                   episodeName: String, programName: String, contentProvider: String,
                                   category: String) {
        ODKLog.d(tag, "logPlayerUserEvent " +
                "EventName[$eventName], " +
                "${Param.CONTENT_TYPE}[$contentType], " +
                "${Param.ITEM_NAME}[$itemName], " +
                "${Param.ITEM_VALUE}[$itemValue], " +
                "${Param.EPISODE_NAME}[$episodeName], " +
                "${Param.PROGRAM_NAME}[$programName], " +
                "${Param.CONTENT_PROVIDER}[$contentProvider], " +
                "${Param.CATEGORY}[$category]"
        )

        val builder = ParametersBuilder()
        builder.param(Param.CONTENT_TYPE, contentType)
        builder.param(Param.ITEM_NAME, itemName)
        builder.param(Param.ITEM_VALUE, itemValue)
        builder.param(Param.EPISODE_NAME, episodeName)
        builder.param(Param.PROGRAM_NAME, programName)
        builder.param(Param.CONTENT_PROVIDER, contentProvider)
        builder.param(Param.CATEGORY, category)

        firebaseAnalytics.logEvent(eventName, builder.bundle)
    }
}
