/*
 * Puts the outer offset on each card's screen-edge side, the inner offset between the two columns,
 * and the vertical offset above and below every card.
 */
package com.velvetia.android.list.decorator

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.velvetia.android.R

// Offsets of the two-column search results, mirrored like the program detail episodes.
class SearchItemDecorator : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return

        val res = view.context.resources
        val vertical = res.getDimensionPixelOffset(R.dimen.content_list_item_offset_vertical)
        val outer = res.getDimensionPixelOffset(R.dimen.content_list_item_offset_horizontal_outer)
        val inner = res.getDimensionPixelOffset(R.dimen.content_list_item_offset_horizontal_inner)
        // Position 4 is even and gets outer on the left and inner on the right; position 5 gets
        // the reverse, since even positions form the left column.
        val isEven = position % 2 == 0
        outRect.set(if (isEven) outer else inner, vertical, if (isEven) inner else outer, vertical)
    }
}
