package com.velvetia.android.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.velvetia.android.R
import com.velvetia.android.UserPreferences
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.util.chromcast.CastController

/**
 * Renders nothing unless cast is available. Pass your own isSignInDialogShown and
 * isRestrictionDialogShown to react to taps, since the default states are local to this call.
 */
@Composable
fun ChromecastRouter(
    modifier: Modifier = Modifier,
    isCompact: Boolean,
    isCastAllowed: Boolean = true,
    isSignInDialogShown: MutableState<Boolean> = mutableStateOf(false),
    isRestrictionDialogShown: MutableState<Boolean> = mutableStateOf(false),
) {
    val castController = CastController(LocalContext.current)
    val mediaRouteButton = castController.getMediaRouteButton()
    val userToken = UserPreferences.instance.userToken

    if (castController.castAvailable) {
        // The real route button is shown only with a stored token; otherwise a clickable placeholder icon
        if (userToken.isNotEmpty() && isCastAllowed) {
            // A token with isCastAllowed false still shows the placeholder below.
            Box(
                modifier.size(if (isCompact) 40.dp else 48.dp),
                contentAlignment = Alignment.Center
            ) {
                AndroidView(
                    factory = { mediaRouteButton }
                )
            }
        } else {
            Box(
                modifier
                    .size(if (isCompact) 40.dp else 48.dp)
                    .clickable {
                        // When cast is not allowed, a tap raises isRestrictionDialogShown.
                        // Otherwise no token is stored, so it raises isSignInDialogShown.
                        if (!isCastAllowed) {
                            isRestrictionDialogShown.value = true
                        } else {
                            isSignInDialogShown.value = true
                        }
                    },
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painterResource(R.drawable.ic_chromecast_placeholder),
                    stringResource(R.string.common_mobile_chromecast),
                    Modifier.size(if (isCompact) 24.dp else 32.dp),
                    tint = ODKColors.white
                )
            }
        }
    }
}
