/*
 * Shows a fixed-size live badge image drawn from a drawable resource through Coil's async painter,
 * applying the caller's modifier first.
 */
package com.velvetia.android.component.epg.player

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import coil.compose.rememberAsyncImagePainter

import com.velvetia.android.R

@Composable
fun LiveBadge(
    modifier: Modifier
) {
    // The content description is a hardcoded string rather than a string resource.
    Image(
        painter = rememberAsyncImagePainter(
            model = R.drawable.ic_mobile_badge
        ),
        contentDescription = "live",
        modifier = modifier
            .size(38.dp, 16.dp)
    )
}
