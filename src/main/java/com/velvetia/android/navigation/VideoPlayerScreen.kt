/*
 * Renders the player destination. It reads the ad_tag_url, video_json and video_sources string
 * arguments from the back-stack entry, rebuilds a Video with Gson and hands it to PlayerScreen.
 * PlayerScreen also gets navigation callbacks that all share one NavHostController. A missing
 * argument becomes an empty string, and a failure caught as t is logged and sends the user to
 * HomeCategory instead of the player.
 */
package com.velvetia.android.navigation

import android.content.Context
import androidx.compose.animation.d
import androidx.compose.runtime.l
import androidx.compose.runtime.n
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.t
import com.melleto.networkservice.model.MediaSource
import com.melleto.networkservice.model.Video
import com.velvetia.android.component.player.PlayerScreen
import com.velvetia.android.util.Logger
import com.velvetia.android.viewmodel.ExoPlayerViewModel

/**
 * autoPlay, onPlayerExit, onPlayerDismiss and viewModel go straight to PlayerScreen, while
 * changedFlags and changedFlags2 are used only to build changed0.
 */
class VideoPlayerScreen(
	private val autoPlay: Boolean,
	private val onPlayerExit: Function0<Unit>,
	private val onPlayerDismiss: Function0<Unit>,
	private val viewModel: ExoPlayerViewModel,
	private val changedFlags: Int,
	private val changedFlags2: Int,
	private val navController: NavHostController,
	private val context: Context) : (d, NavBackStackEntry, l?, Int) -> Unit {
	override fun invoke(anim: d, entry: NavBackStackEntry, composer: l?, changed: Int) {
		return showVideoPlayer(anim = anim, entry = entry, composer = composer, changed = changed)
	}

	fun showVideoPlayer(anim: d, entry: NavBackStackEntry, composer: l?, changed: Int) {
		// n.V runs only when n.K() is true, and the closing n.U() checks the same condition, so
		// the two calls stay paired.
		run { -> if (n.K()) {
			n.V(-1551021303, changed, -1, "com.velvetia.android.navigation.NavigationHost.<anonymous>.<anonymous> (NavigationHost.kt:658)")
		} }
		val gson: Gson = GsonBuilder().b()
		val extractedAdTagUrl = entry.c()?.getString("ad_tag_url") ?: ""
		val videoEncoded = entry.c()?.getString("video_json") ?: ""
		val videoSourcesEncoded = entry.c()?.getString("video_sources") ?: ""
		// The type comes from MediaSourceListType, so the video_sources string is read as a
		// List<MediaSource> and not an untyped list.
		val video: Video? = run { -> val type = MediaSourceListType().e()
		try { val videoSources: List<MediaSource>? = gson.l(videoSourcesEncoded, type); val video = gson.k(videoEncoded, Video::class.java)
		// Sources and the ad tag URL arrive as separate arguments and overwrite what the decoded
		// video held. If adTag is null, the URL is dropped.
		video.adTag?.adTagUrl = extractedAdTagUrl
		video.sources = videoSources!!
		video } catch (exception: t) { val errorMsg = "[Navigation] Error Starting Video, Video JSON malformed " + exception
		// The raw video string goes into the report so the failing input can be inspected later.
		Logger.error(subtag = "Navigation", msg = errorMsg, throwable = kotlin.Throwable(errorMsg), additional = Logger.buildReport(errorMessage = errorMsg, extraJsonString = videoEncoded))
		// A null result skips PlayerScreen and navigates to the HomeCategory route instead.
		null } }
		// Compose change flags handed through from the enclosing composable
		if (video != null) { run { ->
		PlayerScreen(video = video, autoPlay = autoPlay, onNavigateBack = PopBackAction(navController = navController), onNavigateToSignIn = SignInNavigation(navController = navController), onNavigateToSubscriptionsTab = SubscriptionsNavigationAlt(navController = navController), openProgram = ProgramNavigation(navController = navController), popBackAction = PopBackActionAlt(navController = navController), onPlayerExit = onPlayerExit, onPlayerDismiss = onPlayerDismiss, openMainActivity = ContextAction(context = context), openRecommendation = RecommendationNavigation(navController = navController), onNavigateToProgramFromPlayer = ProgramNavigationFromPlayer(navController = navController), viewModel = viewModel, onNavigateToSubscriptions = SubscriptionsNavigation(navController = navController), modifier = null, composer = composer, changed0 = (8 or changedFlags.shr(9).and(112) or changedFlags2.shl(15).and(29360128) or changedFlags2.shl(15).and(234881024)), changed1 = 512, changed2 = 16384) } } else { androidx.navigation.l.S(navController, "HomeCategory", null, null, 6, null) }
		if (n.K()) {
			n.U()
		}
	}
}
