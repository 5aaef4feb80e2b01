/*
 * Renders the category grid's leading slot and passes every callback unchanged into Cover, but
 * under Cover's own parameter names.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melleto.networkservice.model.CoverItem
import com.melleto.networkservice.model.Video
import com.velvetia.android.component.cover.Cover
import com.velvetia.android.model.ErrorModel

/**
 * The category grid's first item: Cover when showCover is true; otherwise a 64 dp square Spacer holds its place.
 */
@Composable
internal fun CategoryCoverItemContent(
    showCover: Boolean,
    language: String,
    isMobile: Boolean,
    categorySlug: String,
    onCoverItemClick: (CoverItem) -> Unit,
    onError: (ErrorModel?, () -> Unit) -> Unit,
    onVideoClick: (Video) -> Unit,
    onSignUp: () -> Unit,
    onSubscribe: () -> Unit,
    onRestart: () -> Unit
) {
    // When showCover is false, none of the callbacks is used, and the Spacer keeps a fixed 64 dp
    // by 64 dp footprint so the slot does not collapse to zero size.
    if (showCover) {
        // The names differ: onVideoClick becomes onPlayMedia, onSignUp becomes onSignUpClicked,
        // onSubscribe becomes navToSubscription and onRestart becomes restartApp, so keep this
        // mapping when renaming.
        Cover(
            language = language,
            isMobile = isMobile,
            categorySlug = categorySlug,
            onCoverClick = onCoverItemClick,
            onError = onError,
            onPlayMedia = onVideoClick,
            onSignUpClicked = onSignUp,
            navToSubscription = onSubscribe,
            restartApp = onRestart
        )
    } else Spacer(modifier = Modifier.size(size = 64.dp))
}
