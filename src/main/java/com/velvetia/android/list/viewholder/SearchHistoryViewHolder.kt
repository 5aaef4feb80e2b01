/*
 * Holds one search history row, looking up its text view and delete button once so that they can
 * be reused each time the row is rebound.
 */
package com.velvetia.android.list.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.velvetia.android.R

class SearchHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tvSearchHistory: TextView = itemView.findViewById(R.id.tv_search_history)
    val btnDeleteHistory: ImageView = itemView.findViewById(R.id.btn_delete_search_history_item)

}
