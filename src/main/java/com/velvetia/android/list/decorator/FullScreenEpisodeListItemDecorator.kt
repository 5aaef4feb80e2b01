/*
 * Gives every bound card the same inner offset on its left and right and none above or below, so
 * neighbouring cards sit two inner offsets apart.
 */
package com.velvetia.android.list.decorator

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.velvetia.android.R

// Spacing of the full-screen player's horizontal episode strip: the inner offset on each side of a card.
class FullScreenEpisodeListItemDecorator : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Views without an adapter position keep the offsets they were given.
        if (parent.getChildAdapterPosition(view) == RecyclerView.NO_POSITION) return
        val inner = view.context.resources.getDimensionPixelOffset(R.dimen.content_list_item_offset_horizontal_inner)
        outRect.set(inner, 0, inner, 0)
    }
}
