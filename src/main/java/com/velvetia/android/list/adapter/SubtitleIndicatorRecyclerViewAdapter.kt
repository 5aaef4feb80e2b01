/*
 * Draws one subtitle-language indicator per SubtitleType entry, with the background chosen by
 * language. A copy of the entries is kept, and a position is drawn only while a matching entry is
 * still in that copy.
 */
package com.velvetia.android.list.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.velvetia.android.R
import com.velvetia.android.model.SubtitleType

class SubtitleIndicatorRecyclerViewAdapter(val data:List<SubtitleType>)
    : RecyclerView.Adapter<SubtitleIndicatorRecyclerViewAdapter.ViewHolder>() {

    // Types not yet drawn; each type gets its indicator only once
    private val candidateList: MutableList<SubtitleType> = ArrayList()

    /**
     * Starts with every entry from data, duplicates included.
     */
    init {
        candidateList.addAll(data)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup,viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_subtitle_indicator, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Counts every entry, TYPE_NONE included, even though those rows are hidden.
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val subtitleType = data[position]
        // With data [KOREAN, ENGLISH, KOREAN], both KOREAN positions draw, because the copy holds
        // two KOREAN entries.
        if(candidateList.contains(subtitleType)) {
            val res = when (subtitleType) {
                SubtitleType.TYPE_KOREAN -> R.drawable.subtitle_indicator_korean_no_border
                SubtitleType.TYPE_ENGLISH -> R.drawable.subtitle_indicator_english_no_border
                // Both Chinese types share one drawable.
                SubtitleType.TYPE_CHINESE_TW, SubtitleType.TYPE_CHINESE_CN -> R.drawable.subtitle_indicator_cn_no_border
                SubtitleType.TYPE_SPANISH -> R.drawable.subtitle_indicator_spanish_no_border
                SubtitleType.TYPE_PORTUGUESE -> R.drawable.subtitle_indicator_portuguese_no_border
                // A TYPE_NONE row is hidden, and resource 0 clears its background.
                SubtitleType.TYPE_NONE -> {
                    holder.itemView.visibility = View.GONE
                    0
                }
            }
            holder.itemView.setBackgroundResource(res)
            // This removes one matching entry, so a rebind of that position skips drawing.
            candidateList.remove(subtitleType)
        }
    }
}
