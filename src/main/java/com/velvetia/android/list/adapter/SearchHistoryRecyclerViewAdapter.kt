/*
 * Displays saved search keywords, loaded from UserPreferences when the adapter is built, and keeps
 * the in-memory list and the stored history in step. Tapping a keyword hands it to the listener,
 * and the delete button removes both the row and the stored entry. addKeyword moves a repeated
 * keyword to the end instead of adding a duplicate.
 */
package com.velvetia.android.list.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.velvetia.android.R
import com.velvetia.android.UserPreferences
import com.velvetia.android.list.viewholder.SearchHistoryViewHolder

class SearchHistoryRecyclerViewAdapter(val listener: OnSearchHistoryClickedListener): RecyclerView.Adapter<SearchHistoryViewHolder>() {
    /**
     * The list is read once at construction, so history changes made elsewhere later are not
     * reflected here.
     */
    private val data: MutableList<String> = UserPreferences.getSearchKeywordHistory()

    fun addKeyword(keyword: String) {
        val keywordPosition = data.indexOf(keyword)

        // An existing copy is removed before appending, so each keyword appears once. For example,
        // [a, b, c] plus a gives [b, c, a].
        if (keywordPosition >= 0) {
            removeKeywordAt(keywordPosition)
        }

        data.add(keyword)
        notifyItemInserted(data.size - 1)

        UserPreferences.addSearchKeyword(keyword)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchHistoryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_search_history, parent, false)

        return SearchHistoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: SearchHistoryViewHolder, position: Int) {
        val keyword = data[position]

        holder.tvSearchHistory.text = keyword
        holder.tvSearchHistory.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                listener.onSearchHistoryItemClick(keyword)
            }
        })

        holder.btnDeleteHistory.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The current adapter position is read at click time because earlier removals
                // shift rows. NO_POSITION means the holder is no longer tied to a row.
                val position = holder.adapterPosition
                if (position == RecyclerView.NO_POSITION) return
                removeKeywordAt(position)
                UserPreferences.removeSearchHistoryKeyword(keyword)
            }
        })
    }

    override fun getItemCount(): Int {
        return data.size
    }

    private fun removeKeywordAt(position: Int) {
        data.removeAt(position)
        notifyItemRemoved(position)
    }

    interface OnSearchHistoryClickedListener {
        fun onSearchHistoryItemClick(keyword: String)
    }
}
