/*
 * Sets the spacing around each row of the program detail episodes list according to its view type.
 * Title rows get equal top and bottom offsets, the static banner ad gets separate top and bottom
 * offsets, and every other row gets vertical offsets plus horizontal offsets that swap sides by
 * the parity of its content index. Each dimension falls back to 0 when the view has no context.
 */
package com.velvetia.android.list.decorator

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.velvetia.android.R
import com.velvetia.android.list.adapter.ListItemViewType

class ProgramDetailEpisodesItemDecorator : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        val position = parent.getChildAdapterPosition(view)

        // A view with no adapter position, such as one being removed, keeps the offsets the base
        // call set.
        if(position == RecyclerView.NO_POSITION) {
            return
        }

        val viewHolder = parent.getChildViewHolder(view)
        val viewType = viewHolder?.itemViewType
        val verticalPadding: Int
        val topPadding: Int
        val bottomPadding: Int
        val leftPadding: Int
        val rightPadding: Int

        when {
            viewType == ListItemViewType.TITLE.ordinal -> {
                verticalPadding = view.context?.resources?.getDimensionPixelOffset(R.dimen.program_detail_title_view_padding) ?: 0
                topPadding = verticalPadding
                bottomPadding = verticalPadding
                leftPadding = 0
                rightPadding = 0
            }
            viewType == ListItemViewType.STATIC_BANNER_AD.ordinal -> {
                topPadding = view.context?.resources?.getDimensionPixelOffset(R.dimen.program_detail_static_ad_view_padding_top) ?: 0
                bottomPadding = view.context?.resources?.getDimensionPixelOffset(R.dimen.program_detail_static_ad_view_padding_bottom) ?: 0
                verticalPadding = 0

                leftPadding = 0
                rightPadding = 0
            }
            else -> {
                // Parity is taken from the content index rather than the adapter position, so the
                // static rows and inserted rows do not flip the alternation of the rows after
                // them.
                val realPosition = getRealPositionFromList(position)
                val isEven = (realPosition % 2) == 0

                verticalPadding = view.context?.resources?.getDimensionPixelOffset(R.dimen.content_list_item_offset_vertical) ?: 0
                topPadding = verticalPadding
                bottomPadding = verticalPadding

                val horizontalPaddingOuter = view.context?.resources?.getDimensionPixelOffset(R.dimen.content_list_item_offset_horizontal_outer) ?: 0
                val horizontalPaddingInner = view.context?.resources?.getDimensionPixelOffset(R.dimen.content_list_item_offset_horizontal_inner) ?: 0

                // Even indices get the outer offset on the left and the inner offset on the right,
                // and odd indices get the reverse.
                leftPadding = if (isEven) horizontalPaddingOuter else horizontalPaddingInner
                rightPadding = if (isEven) horizontalPaddingInner else horizontalPaddingOuter
            }
        }

        outRect.set(leftPadding, topPadding, rightPadding, bottomPadding)
    }

    // Maps an adapter position to the content item index, skipping the static views and inserted items
    private fun getRealPositionFromList(viewPosition: Int): Int {
        // Integer division subtracts one extra row for every 21 positions past the static views.
        // For example, position 5 gives 5 - (0 + 2) = 3, and position 23 gives 23 - (1 + 2) = 20.
        return viewPosition - ((viewPosition - NUM_STATIC_VIEWS) / 21 + NUM_STATIC_VIEWS)
    }

    companion object {
        /**
         * This is the number of leading static rows that the index mapping subtracts before
         * counting content.
         */
        const val NUM_STATIC_VIEWS = 2
    }
}
