/*
 * Binds subtitle entries into rows of text with a selection indicator, and highlights the row
 * whose source matches the subtitle stored globally as selected. Each bind reads that shared value
 * again, so rows show the current selection whenever they are rebound. Clicks are forwarded to the
 * caller's listener, which decides what choosing a subtitle does.
 */
package com.velvetia.android.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.velvetia.android.R
import com.velvetia.android.common.GlobalDataKey
import com.velvetia.android.common.GlobalDataManager
import com.velvetia.android.model.SubtitleItem

class SubtitleDialogRecyclerViewAdapter(
    val context: Context?,
    val data: ArrayList<SubtitleItem>,
    val listener: OnItemClickListener
): RecyclerView.Adapter<SubtitleDialogRecyclerViewAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val indicator: ImageView = itemView.findViewById(R.id.iv_subtitle_list_item_indicator)
        val textView: TextView = itemView.findViewById(R.id.tv_subtitle_list_item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_subtitle, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        // The stored selection is read on every bind rather than cached, so the highlight follows
        // changes once the list is rebound.
        val selectedSubtitle = GlobalDataManager.get(GlobalDataKey.SELECTED_SUBTITLE_KEY) as String? ?: ""
        // The match ignores case, so a stored source of "a.VTT" highlights an item whose dataSrc
        // is "a.vtt".
        if(selectedSubtitle.compareTo(item.dataSrc, ignoreCase = true) == 0) {
            setSelected(holder)
        } else {
            setUnselected(holder)
        }
        holder.textView.text = item.name
        // The listener receives the item itself, not its position.
        holder.itemView.setOnClickListener {
            listener.onClick(item)
        }
    }

    interface OnItemClickListener {
        fun onClick(item: SubtitleItem)
    }

    /**
     * Shows the indicator and colors the text ODK_GREEN; it does nothing when the adapter was
     * given no context.
     */
    private fun setSelected(holder: ViewHolder) {
        context?.let {
            val resources = it.resources
            val theme = it.theme
            val colorSelected = ResourcesCompat.getColor(resources, R.color.ODK_GREEN, theme)
            holder.indicator.visibility = View.VISIBLE
            holder.textView.setTextColor(colorSelected)
        }
    }

    /**
     * Counterpart of setSelected: it hides the indicator with GONE so it takes no space, and it
     * uses the dark text color.
     */
    private fun setUnselected(holder: ViewHolder) {
        context?.let {
            val resources = it.resources
            val theme = it.theme
            val colorUnselected = ResourcesCompat.getColor(resources, R.color.dark, theme)
            holder.indicator.visibility = View.GONE
            holder.textView.setTextColor(colorUnselected)
        }
    }
}
