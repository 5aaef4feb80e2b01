/*
 * Shows a list of Show search results: replaceData fills the adapter's own list and refreshes the
 * view, and each bind casts the holder to ContentViewHolder and fills the poster, badge, title and
 * subtitle indicators. Clicking an item builds a ShowBundle from its program and episode ids and
 * passes it to the listener. Every bind sets each view it touches, so a recycled holder keeps
 * nothing from its earlier item.
 */
package com.velvetia.android.list.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.velvetia.android.R
import com.velvetia.android.list.viewholder.ContentListItemViewHolder
import com.velvetia.android.model.Show
import com.velvetia.android.model.ShowBundle
import com.velvetia.android.utils.Utils
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

/**
 * The listener receives one ShowBundle for each item click.
 */
class SearchResultRecyclerViewAdapter(
    val listener: OnSearchResultItemClickListener
) : RecyclerView.Adapter<ContentListItemViewHolder>() {

    /**
     * Holds the adapter's own copy of the shown items; only replaceData changes it, and its
     * positions match adapter positions.
     */
    val data: MutableList<Show> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentListItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_content, parent, false)
        return ContentListItemViewHolder.ContentViewHolder(view)
    }

    override fun onBindViewHolder(holder: ContentListItemViewHolder, position: Int) {
        val contentItem = data[position]

        // onCreateViewHolder only ever creates ContentViewHolder, so this cast holds for every
        // holder this adapter binds.
        holder as ContentListItemViewHolder.ContentViewHolder
        this.configureThumbnail(holder, contentItem)
        this.configureBadge(holder, contentItem)
        this.configureTitles(holder, contentItem)
        this.configureSubtitleIndicators(holder, contentItem)
        this.configureContentItemClickListener(holder, contentItem)
        this.hideUnnecessaryUIElements(holder)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * A null or empty argument leaves the list empty; otherwise its elements are copied in, so
     * later changes to the caller's list are not seen until the next call.
     */
    fun replaceData(data: List<Show>?) {
        this.data.clear()
        if(data != null && data.isNotEmpty()) {
            this.data.addAll(data)
        }
        notifyDataSetChanged()
    }

    private fun configureThumbnail(holder: ContentListItemViewHolder.ContentViewHolder, contentItem: Show) {
        // For movies the URL is passed through Utils.changeURLImageSize with 220 and 320; other
        // items use thumbnailUri unchanged.
        val posterUrl =
            if(contentItem.isMovie) Utils.changeURLImageSize(contentItem.thumbnailUri, 220, 320)
            else contentItem.thumbnailUri

        val requestCreator = Picasso.get()
                .load(posterUrl)
                .fit()
                .centerInside()
                .noFade()
        if(contentItem.isMovie) {
            requestCreator
                .into(holder.ivPoster, object : Callback {
                    override fun onSuccess() {
                        // Posting runs after the current main-thread work, then copies the
                        // poster's loaded drawable into the background image view and clears the
                        // poster's own background.
                        holder.ivPoster.post {
                            val ivPosterDrawable = holder.ivPoster.getDrawable()
                            holder.ivPosterBackground.setImageDrawable(ivPosterDrawable)
                            holder.ivPoster.background = null
                        }
                    }

                    // On a failed load no view is changed.
                    override fun onError(e: Exception) = Unit
                })
        }
        else {
            requestCreator
                .into(holder.ivPoster)
        }
    }

    private fun configureBadge(holder: ContentListItemViewHolder.ContentViewHolder, contentItem: Show) {
        when(contentItem.contentBadgeType) {
            Show.ContentBadgeType.Plus -> {
                holder.ivSubscriberBadge.visibility = View.VISIBLE
                holder.ivSubscriberBadge.setImageResource(R.drawable.ic_program_badge_plus)
            }
            Show.ContentBadgeType.Premium -> {
                holder.ivSubscriberBadge.visibility = View.VISIBLE
                holder.ivSubscriberBadge.setImageResource(R.drawable.ic_program_badge_premium)
            }
            else -> {
                // Hiding the badge here clears one left visible by the holder's previous item.
                holder.ivSubscriberBadge.visibility = View.GONE
            }
        }
    }

    private fun configureTitles(holder: ContentListItemViewHolder.ContentViewHolder, contentItem: Show) {
        holder.tvTitle.text = contentItem.title
    }

    private fun configureSubtitleIndicators(holder: ContentListItemViewHolder.ContentViewHolder, contentItem: Show) {
        contentItem.listSubtitles.let {
            if(!it.isNullOrEmpty()) {
                val adapter = SubtitleIndicatorRecyclerViewAdapter(it)
                holder.rvSupportedSubtitle.adapter = adapter
            } else {
                // Clearing the adapter stops a recycled row from showing the previous item's
                // subtitle indicators.
                holder.rvSupportedSubtitle.adapter = null
            }
        }
    }

    private fun configureContentItemClickListener(holder: ContentListItemViewHolder.ContentViewHolder, contentItem: Show) {
        // The listener captures this bind's contentItem, so a rebind replaces it with the new
        // item's ids.
        holder.itemView.setOnClickListener {
            val showBundle = ShowBundle.Builder()
                .programId(contentItem.programId)
                .episodeId(contentItem.episodeId)
                .build()
            listener.onSearchResultItemClick(showBundle)
        }
    }

    /**
     * These views are set to GONE on every bind, so they never show in this list.
     */
    private fun hideUnnecessaryUIElements(holder: ContentListItemViewHolder.ContentViewHolder) {
        holder.layoutNowPlaying.visibility = View.GONE
        holder.pbProgress.visibility = View.GONE
        holder.tvSubTitle.visibility = View.GONE
    }

    /**
     * Called once per click on an item, with that item's program and episode ids.
     */
    interface OnSearchResultItemClickListener {
        fun onSearchResultItemClick(showBundle: ShowBundle)
    }
}
