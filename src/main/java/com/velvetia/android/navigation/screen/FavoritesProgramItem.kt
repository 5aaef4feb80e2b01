/*
 * Draws one favourite program as a full-width portrait thumbnail that reports the program's slug
 * when tapped. The image URL falls back from the portrait image to the poster, and to an empty
 * string when both are null, and isGrid is passed through as the thumbnail's enabled flag.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.melleto.networkservice.model.FavoritesProgram
import com.velvetia.android.component.list_item.Thumbnail
import com.velvetia.android.util.ThumbnailOrientation

/** One favourite program in the favourites grid (exists nowhere else; written from FavoritesScreen's call): its poster, a click gives its slug. */
@Composable
fun FavoritesProgramItem(item: FavoritesProgram, isGrid: Boolean, onClick: (String) -> Unit) {
    Thumbnail(
        modifier = Modifier.fillMaxWidth().clickable { onClick(item.slug) },
        enabled = isGrid,
        orientation = ThumbnailOrientation.PORTRAIT,
        uri = item.images.portrait ?: item.images.poster ?: "",
        contentDescription = item.slug,
    )
}
