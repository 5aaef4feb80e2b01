/*
 * Shows a paged list of fixed-width episode cards and marks the episode that is playing now. A
 * full bind fills in the thumbnail, badge, titles, subtitle chips and a click handler. A partial
 * bind that carries the position-update payload redraws only the now-playing border. The playing
 * episode comes from an id kept in a global store. The adapter also remembers the last holder it
 * marked, so a click can move the border at once without a rebind.
 */
package com.velvetia.android.list.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.paging.PagedListAdapter
import com.velvetia.android.R
import com.velvetia.android.common.GlobalDataKey
import com.velvetia.android.common.GlobalDataManager
import com.velvetia.android.list.viewholder.ContentListItemViewHolder
import com.velvetia.android.message_event.ContentItemClickMessageEvent
import com.velvetia.android.model.Show
import com.velvetia.android.model.ShowBundle
import com.velvetia.android.model.content_list_item.ContentListItemContentModel
import com.velvetia.android.model.content_list_item.ContentListItemModel
import com.velvetia.android.utils.analytics.AnalyticsLog
import com.velvetia.android.utils.analytics.KCPAnalytics
import com.squareup.picasso.Picasso
import org.greenrobot.eventbus.EventBus

class FullScreenEpisodesRecyclerViewAdapter :
    PagedListAdapter<ContentListItemModel, ContentListItemViewHolder>(ContentListItemModel.DIFF_CALLBACK) {

    val tag: String = FullScreenEpisodesRecyclerViewAdapter::class.java.simpleName

    /**
     * Last card shown with the now-playing border; it is set both on bind and on click, so a click
     * can hide the old border directly.
     */
    private var nowPlayingItemViewHolder: ContentListItemViewHolder.ContentViewHolder? = null

    /**
     * Items that paging has not loaded yet come back null and are treated as content, so
     * placeholders get a content row.
     */
    override fun getItemViewType(position: Int): Int {
        val viewType = getItem(position)?.viewType ?: ListItemViewType.CONTENT
        return viewType.ordinal
    }

    /**
     * Any view type other than CONTENT, such as HEADER or FOOTER, gets the empty layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentListItemViewHolder {
        return if (viewType == ListItemViewType.CONTENT.ordinal) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_content, parent, false)
            ContentListItemViewHolder.ContentViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_empty, parent, false)
            ContentListItemViewHolder.EmptyViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: ContentListItemViewHolder, position: Int) {
        // Non-content holders are left as inflated; only content rows are filled in.
        if (holder.itemViewType == ListItemViewType.CONTENT.ordinal) {
            onBindContentViewHolder(holder as ContentListItemViewHolder.ContentViewHolder, position)
        }
    }

    private fun onBindContentViewHolder(holder: ContentListItemViewHolder.ContentViewHolder, position: Int) {
        // Width is set on every bind, before the item check, so every content card takes the same
        // width from the dimension resource.
        holder.itemView.layoutParams.width = holder.itemView.context.resources.getDimensionPixelOffset(R.dimen.full_screen_episode_list_item_width)
        // A null placeholder or an item of another model type stops here, so the card keeps its
        // width but is not filled in.
        val item = getItem(position) as? ContentListItemContentModel ?: return
        val show = item.show
        configureThumbnail(holder, show)
        configureBadge(holder, show)
        configureNowPlayingBorder(holder, show)
        configureProgressBar(holder)
        configureTitles(holder, show)
        configureSubtitleIndicators(holder, show)
        configureContentItemClickListener(holder, position, show)
    }

    /**
     * A payload of NEW_POSITION_UPDATE_FLAG, as sent with notifyItemChanged(position, payload),
     * refreshes only the border and does not reload the thumbnail or rebuild the other views.
     */
    override fun onBindViewHolder(holder: ContentListItemViewHolder, position: Int, payloads: MutableList<Any>) {
        if(holder.itemViewType == ListItemViewType.CONTENT.ordinal && payloads.size > 0) {
            for(payload in payloads) {
                // Other payloads on a content row are skipped, so that bind redraws nothing.
                if(payload == "NEW_POSITION_UPDATE_FLAG") {
                    val item = getItem(position) as? ContentListItemContentModel ?: return
                    val show = item.show
                    configureNowPlayingBorder(holder as ContentListItemViewHolder.ContentViewHolder, show)
                }
            }
        } else {
            // Empty payloads, or non-content rows, fall back to the full bind through the base
            // class.
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    private fun configureThumbnail(holder: ContentListItemViewHolder.ContentViewHolder, show: Show) {
        Picasso.get()
            .load(show.thumbnailUri)
            .fit()
            .into(holder.ivPoster)
    }

    /**
     * The explicit GONE for other badge types keeps a recycled card from showing the previous
     * show's badge.
     */
    private fun configureBadge(holder: ContentListItemViewHolder.ContentViewHolder, show: Show) {
        when (show.contentBadgeType) {
            Show.ContentBadgeType.Plus -> {
                holder.ivSubscriberBadge.visibility = View.VISIBLE
                holder.ivSubscriberBadge.setImageResource(R.drawable.ic_program_badge_plus)
            }
            Show.ContentBadgeType.Premium -> {
                holder.ivSubscriberBadge.visibility = View.VISIBLE
                holder.ivSubscriberBadge.setImageResource(R.drawable.ic_program_badge_premium)
            }
            else -> {
                holder.ivSubscriberBadge.visibility = View.GONE
            }
        }
    }

    /*---------------------------------------------------------
    	Now playing border control
     --------------------------------------------------------*/
    private fun configureNowPlayingBorder(holder: ContentListItemViewHolder.ContentViewHolder, show: Show) {
        // The id is read from the global store on each bind, so rebinding after the stored id
        // changes moves the border.
        val nowPlayingEpisodeId = GlobalDataManager.get(GlobalDataKey.NOW_PLAYING_EPISODE_ID) as String?
        holder.layoutNowPlaying.visibility = if (show.episodeId == nowPlayingEpisodeId) {
            // Remembering this holder lets the next click hide its border directly.
            nowPlayingItemViewHolder = holder
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Progress is never shown in this list.
     */
    private fun configureProgressBar(holder: ContentListItemViewHolder.ContentViewHolder) {
        holder.pbProgress.visibility = View.GONE
    }

    private fun configureTitles(holder: ContentListItemViewHolder.ContentViewHolder, show: Show) {
        holder.tvTitle.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.ODK_WHITE))
        holder.tvTitle.text = show.title
        // Titles wrap to at most two lines and end with an ellipsis when they are longer.
        holder.tvTitle.maxLines = 2
        holder.tvTitle.ellipsize = TextUtils.TruncateAt.END
        holder.tvSubTitle.visibility = View.GONE
    }

    private fun configureSubtitleIndicators(holder: ContentListItemViewHolder.ContentViewHolder, show: Show) {
        val listSubtitles = show.listSubtitles
        // A new subtitle-indicator adapter is created on every bind, one for each card.
        val subtitleAdapter = SubtitleIndicatorRecyclerViewAdapter(listSubtitles)
        holder.rvSupportedSubtitle.adapter = subtitleAdapter
    }

    /**
     * The position is captured at bind time and posted on the event bus together with the program
     * and episode ids.
     */
    private fun configureContentItemClickListener(holder: ContentListItemViewHolder.ContentViewHolder, position: Int, show: Show) {
        holder.itemView.setOnClickListener {
            KCPAnalytics.setCollectionNameOther()
            EventBus.getDefault().post(ContentItemClickMessageEvent(position,
                ShowBundle.Builder()
                    .programId(show.programId)
                    .episodeId(show.episodeId)
                    .build()))
            // Clears the previous card's border at once and then marks this one, so only one
            // border shows without waiting for a rebind.
            if (nowPlayingItemViewHolder != null) {
                if (nowPlayingItemViewHolder!!.layoutNowPlaying != null) {
                    nowPlayingItemViewHolder!!.layoutNowPlaying.visibility = View.GONE
                }
            }
            holder.layoutNowPlaying.visibility = View.VISIBLE
            nowPlayingItemViewHolder = holder
            // Logged after the UI update, with content type "episode" and the show's slug.
            AnalyticsLog.logSelectContentEvent("episode", show.slug)
        }
    }
}
