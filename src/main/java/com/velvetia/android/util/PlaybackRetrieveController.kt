/*
 * Fetches a video's playback data for the player and turns each outcome into callbacks: a playable
 * video, an age-rated video, a content block, a pay-per-view program slug, or an error dialog.
 * processPlayback builds an error handler that maps exception types to a Material dialog and hands
 * it to getVideoPlayback. getVideoPlayback refreshes a logged-in user's profile before calling the
 * playback repository. Token errors can clear the user or profile session held in UserPreferences
 * and ProfileManager, and the OK button of such a dialog opens MainActivity and finishes the
 * current activity.
 */
package com.velvetia.android.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.melleto.networkservice.ErrorCode.Location
import com.melleto.networkservice.ErrorCode.Type
import com.melleto.networkservice.NoConnectivityException
import com.melleto.networkservice.TokenErrorException
import com.melleto.networkservice.model.Block
import com.melleto.networkservice.model.BlockType
import com.melleto.networkservice.model.Profile
import com.melleto.networkservice.model.UserProfile
import com.melleto.networkservice.model.Video
import com.melleto.networkservice.response.DefaultResponse
import com.melleto.networkservice.response.PlaybackRetrieveResponse
import com.velvetia.android.R
import com.velvetia.android.UserPreferences
import com.velvetia.android.activity.MainActivity
import com.velvetia.android.repository.AuthRepository
import com.velvetia.android.repository.PlaybackRepository
import com.velvetia.android.util.analytics.KcpAnalytics
import java.net.ConnectException
import kotlin.coroutines.cancellation.CancellationException

/**
 * The same context is used for repositories, dialogs, string lookups and navigation, so it should
 * be able to show dialogs.
 */
class PlaybackRetrieveController(val context: Context) {
    private val tag = PlaybackRetrieveController::class.java.simpleName
    private val playbackRepository = PlaybackRepository(context)
    private val authRepository = AuthRepository(context)
    /**
     * With a non-Activity context nothing is finished, so navigateToMain only starts MainActivity.
     */
    private fun finishActivity(context: Context) {
        if (context is Activity) {
            context.finish()
        }
    }

    private fun createErrorDialog(title: String?, message: String?): MaterialAlertDialogBuilder {
        val dialogBuilder = MaterialAlertDialogBuilder(context)
        // An empty title is still non-null and is set; only null skips it.
        title?.let { dialogBuilder.setTitle(it) }
        dialogBuilder.setMessage(message)
        return dialogBuilder
    }

    /**
     * Yields "message (Error Code: location.type)"; with an empty message the result starts with a
     * space, e.g. " (Error Code: location.type)".
     */
    private fun formatErrorMessage(message: String, type: Type): String {
        val errorCode = "${Location.PLAYER.code}.${type.code}"
        return "$message (Error Code: $errorCode)"
    }

    /**
     * Returns the video only for a successful response whose video is not age-blocked; other
     * outcomes return null, normally after one callback, though a successful response with no
     * video returns null without any callback.
     */
    suspend fun getVideoPlayback(
        videoId: Int,
        onError: (Throwable) -> Unit,
        onBlock: (block: Block, error: String, message: String, code: String) -> Unit,
        onVideo: (video: Video) -> Unit,
        onSlug: (slug: String) -> Unit
    ): Video? {
        // Refresh the user profile when a user is logged in
        if (UserPreferences.userToken.isNotEmpty()) {
            // requestUserProfile catches and logs its own failures, so a failed refresh never
            // stops playback retrieval.
            requestUserProfile()
        }

        try {
            val response = playbackRepository.getPlayback(videoId, UserPreferences.uuid)
            val result = response.body()
            return if (response.isSuccessful()) {
                val retrievedVideo = result?.result
                retrievedVideo?.let { video ->
                    if (video.ageRating?.isBlock == true) {
                        // An age-blocked video goes to onVideo instead of being returned, so
                        // processPlayback does not call onVideoReady for it.
                        onVideo(video)
                        null
                    } else {
                        result.result
                    }
                }
            } else {
                // The HTTP status is compared with the content-block error code; any other failing
                // status is treated as a server error.
                if (response.code() == Type.CONTENT_BLOCK.code) {
                    val errorResponse = Gson().fromJson(response.errorBody()?.string(), PlaybackRetrieveResponse::class.java)
                    // The "__block" entry arrives as a generic map value, so it is re-serialized
                    // to JSON and parsed again to obtain a typed Block.
                    val block = Gson().fromJson(Gson().toJson(errorResponse?.messages?.get("__block")), Block::class.java)
                    // Missing title or message become empty strings before being passed to
                    // onBlock.
                    val title = (errorResponse?.messages?.get("title") ?: "") as String
                    val message = (errorResponse?.messages?.get("message") ?: "") as String
                    val code = errorResponse?.code ?: ""
                    // A pay-per-view block with a program slug goes to onSlug so the caller can
                    // route to that program; without a slug it is reported like any other block.
                    if (block.type == BlockType.PPV) {
                        val slug = errorResponse?.result?.episode?.program?.slug
                        if (slug != null) {
                            onSlug(slug)
                            null
                        } else {
                            onBlock(block, title, message, code)
                            null
                        }
                    } else {
                        onBlock(block, title, message, code)
                        null
                    }
                } else {
                    // The status is appended without a space, e.g. 500 gives "Server Error500";
                    // onError treats it as an unknown error.
                    onError(Throwable("Server Error" + response.code()))
                    null
                }
            }
        } catch (t: Throwable) {
            // Cancellation is rethrown so coroutine cancellation propagates instead of surfacing
            // as an error dialog.
            if (t is CancellationException) throw t
            onError(t)
            return null
        }
    }

    suspend fun processPlayback(
        videoId: Int,
        onVideoReady: (Video) -> Unit,
        onDialog: (AlertDialog) -> Unit,
        onVideo: (video: Video) -> Unit,
        onBlock: (block: Block, error: String, message: String, code: String) -> Unit,
        onSlug: (slug: String) -> Unit
    ) {
        // Shared by every error; stays empty unless a branch below replaces it
        var dialogBuilder = createErrorDialog("", "")
        // Called by getVideoPlayback for network, token and server failures; it replaces
        // dialogBuilder, adds the OK button and hands the built dialog to onDialog.
        val onError: (Throwable) -> Unit = { throwable ->
            when (throwable) {
                is NoConnectivityException, is java.net.ConnectException -> {
                    val title = context.getString(R.string.common_mobile_something_went_wrong_title)
                    val errorMsg =
                        context.getString(R.string.common_mobile_no_internet_connection_msg)
                    dialogBuilder = createErrorDialog(title, formatErrorMessage(errorMsg, Type.NO_INTERNET_CONNECTION))
                }

                is TokenErrorException -> {
                    // The exception message carries a JSON body parsed as DefaultResponse.
                    val errorResponse = Gson().fromJson(throwable.message, DefaultResponse::class.java)
                    val code = errorResponse.code
                    when {
                        // The first matching branch wins, so a code containing both token error
                        // codes clears only the profile session.
                        code.contains(Type.INVALID_PROFILE_TOKEN.code.toString()) -> {
                            clearProfileSession()
                        }

                        code.contains(Type.INVALID_TOKEN.code.toString()) -> {
                            clearUserSession()
                        }
                    }

                    when {
                        // Only a "__default" entry produces a dialog; if messages has entries but
                        // none is "__default", the empty builder from above is shown.
                        errorResponse.messages.isNotEmpty() ->
                            for (message in errorResponse.messages.entries) {
                                if (message.key == "__default") {
                                    dialogBuilder = createErrorDialog(
                                        errorResponse.title,
                                        formatErrorMessage(message.value, Type.INVALID_TOKEN)
                                    )
                                }
                            }

                        else -> dialogBuilder = createErrorDialog(
                            errorResponse.title,
                            formatErrorMessage("", Type.INVALID_TOKEN)
                        )
                    }
                }

                else -> {
                    val errorTitle =
                        context.getString(R.string.common_mobile_something_went_wrong_title)
                    // Covers every other throwable, including server-status errors and parse
                    // failures, with a generic title and an empty message.
                    dialogBuilder = createErrorDialog(errorTitle, formatErrorMessage("", Type.UNKNOWN_ERROR))
                }
            }

            dialogBuilder.setPositiveButton(
                context.getString(R.string.common_mobile_ok)
            ) { dialog, _ ->
                when (throwable) {
                    is TokenErrorException -> throwable.let { navigateToMain(context) }
                }
                // For token errors the activity is replaced before the dialog is dismissed; other
                // errors only dismiss.
                dialog.dismiss()
            }

            onDialog(dialogBuilder.create())
        }

        // Errors, blocks and slugs are all delivered through callbacks, so only a playable video
        // reaches onVideoReady.
        val video: Video? = getVideoPlayback(videoId, onError, onBlock, onVideo, onSlug)
        video?.let {
            onVideoReady(it)
        }
    }

    /**
     * On success the profile is pushed to ProfileManager and the analytics SDK is initialized
     * after it; any failure is logged and swallowed.
     */
    private suspend fun requestUserProfile() {
        try {
            val response = authRepository.getUserProfile()
            if (response.isSuccessful()) {
                val result = response.body()
                result?.let {
                    Logger.debug(
                        tag,
                        "code: ${it.code}, title: ${it.title}, messages: ${it.messages}, result: ${it.result}"
                    )
                    // A successful response with no result leaves the current profile and
                    // analytics untouched.
                    it.result?.let { userProfile ->
                        ProfileManager.updateUserProfile(userProfile)
                        KcpAnalytics.initSdk()
                    }
                }
            } else {
                val message = "[$tag] error getting userprofile"
                Logger.error(
                    tag,
                    message,
                    throwable = Throwable(message),
                    report = Logger.buildReport(
                        message = message
                    ),
                    context = context
                )
            }
        } catch (e: Throwable) {
            // Exceptions are wrapped in a new Throwable whose message includes the original
            // exception's text.
            val message = "[$tag] error getting userprofile with exception $e"
            Logger.error(
                tag,
                message,
                throwable = Throwable(message),
                report = Logger.buildReport(
                    message = message
                ),
                context = context
            )
        }
    }

    /**
     * Starts MainActivity from the given context, then finishes that context when it is an
     * Activity.
     */
    fun navigateToMain(context: Context) {
        ContextCompat.startActivity(
            context, Intent(context, MainActivity::class.java), null
        )
        finishActivity(context)
    }

    /**
     * Persists the guest profile as JSON alongside the in-memory update so stored and current
     * profiles match, and marks the stored profile as not stale.
     */
    fun clearUserSession() {
        UserPreferences.userToken = ""
        ProfileManager.updateUserProfile(UserProfile.GUEST)
        val userProfileJson = Gson().toJson(UserProfile.GUEST)
        UserPreferences.userProfileJson = userProfileJson
        UserPreferences.isUserProfileStale = false
    }

    /**
     * Leaves the user token intact and drops only the selected profile's token and signed profile.
     */
    fun clearProfileSession() {
        UserPreferences.profileToken = ""
        ProfileManager.setSignedProfile(Profile.EMPTY)
    }
}
