/*
 * Renders a paged program-detail list that mixes a title header, banner ads and episode cells,
 * picking a layout for each item from its viewType ordinal. onCreateViewHolder and
 * onBindViewHolder branch on the same ordinal, and an episode cell is filled by a chain of
 * configure steps. The adapter remembers the bound title holder and its position, so setting
 * synopsis or episodeTitleModel rebinds only that row. It also remembers which holder shows the
 * now-playing border, so a click or a "NEW_POSITION_UPDATE_FLAG" payload can move the border
 * without a full rebind. adCustomParams must be assigned before any ad row binds.
 */
package com.velvetia.android.list.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.paging.PagedListAdapter

import com.velvetia.android.R
import com.velvetia.android.advertisement.AdCustomParams
import com.velvetia.android.advertisement.BannerAdRequestBuilder
import com.velvetia.android.common.ContinueWatchingManager
import com.velvetia.android.common.GlobalDataKey
import com.velvetia.android.common.GlobalDataManager
import com.velvetia.android.list.viewholder.ContentListItemViewHolder
import com.velvetia.android.list.viewholder.ContentListItemViewHolder.BannerAdViewHolder
import com.velvetia.android.list.viewholder.ContentListItemViewHolder.ContentViewHolder
import com.velvetia.android.list.viewholder.ContentListItemViewHolder.EmptyViewHolder
import com.velvetia.android.list.viewholder.ContentListItemViewHolder.StaticBannerAdViewHolder
import com.velvetia.android.list.viewholder.ContentListItemViewHolder.TitleViewHolder
import com.velvetia.android.message_event.ContentItemClickMessageEvent
import com.velvetia.android.model.EpisodeTitleModel
import com.velvetia.android.model.Show
import com.velvetia.android.model.ShowBundle
import com.velvetia.android.model.content_list_item.ContentListItemContentModel
import com.velvetia.android.model.content_list_item.ContentListItemModel
import com.velvetia.android.utils.analytics.AnalyticsLog
import com.velvetia.android.utils.analytics.KCPAnalytics
import com.squareup.picasso.Picasso

import org.greenrobot.eventbus.EventBus

class ProgramDetailEpisodesRecyclerViewAdapter(private val isRecommendation: Boolean = false) : PagedListAdapter<ContentListItemModel, ContentListItemViewHolder>(ContentListItemModel.DIFF_CALLBACK) {

    /**
     * Position of the most recently bound title row. It stays 0 until a title binds, so the
     * setters notify position 0 until then.
     */
    var titleViewIndex = 0
    var titleViewHolder: TitleViewHolder? = null
    /**
     * Holder whose now-playing border is shown. It is set by configureNowPlayingBorder and by the
     * click listener so that the previous border can be hidden.
     */
    var nowPlayingItemViewHolder: ContentViewHolder? = null

    var synopsis: String? = null
        set(value) {
            field = value
            // Notifying the title row makes onBindTitleViewHolder push the new value to the view.
            notifyItemChanged(titleViewIndex)
        }

    var episodeTitleModel: EpisodeTitleModel? = null
        set(value) {
            field = value
            notifyItemChanged(titleViewIndex)
        }

    /**
     * Both ad binds read this, and reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adCustomParams: AdCustomParams

    val tag: String = this.javaClass.simpleName

    /**
     * Any view type without its own branch gets the empty layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentListItemViewHolder {
        val viewHolder: ContentListItemViewHolder
        if (viewType == ListItemViewType.BANNER_AD.ordinal) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_banner_ad, parent, false)
            viewHolder = BannerAdViewHolder(view)
        } else if (viewType == ListItemViewType.TITLE.ordinal) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_program_detail_title, parent, false)
            viewHolder = TitleViewHolder(view)
        } else if (viewType == ListItemViewType.STATIC_BANNER_AD.ordinal) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_program_detail_static_banner_ad, parent, false)
            viewHolder = StaticBannerAdViewHolder(view)
        } else if (viewType == ListItemViewType.CONTENT.ordinal) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_content, parent, false)
            viewHolder = ContentViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_empty, parent, false)
            viewHolder = EmptyViewHolder(view)
        }

        return viewHolder
    }

    /**
     * A null item, which is a paging placeholder not yet loaded, is treated as CONTENT.
     * onBindContentViewHolder then returns early and leaves whatever the holder last showed.
     */
    override fun getItemViewType(position: Int): Int = (getItem(position)?.viewType
            ?: ListItemViewType.CONTENT).ordinal

    override fun onBindViewHolder(holder: ContentListItemViewHolder, position: Int) {
        val viewType = holder.itemViewType

        // The empty view type has no branch here, so nothing is bound for it.
        if (viewType == ListItemViewType.BANNER_AD.ordinal) {
            onBindBannerAdViewHolder(holder as BannerAdViewHolder)
        }
        else if (viewType == ListItemViewType.TITLE.ordinal) {
            onBindTitleViewHolder(holder as TitleViewHolder, position)
        }
        else if (viewType == ListItemViewType.STATIC_BANNER_AD.ordinal) {
            onBindStaticBannerAdViewHolder(holder as StaticBannerAdViewHolder)
        }
        else if (viewType == ListItemViewType.CONTENT.ordinal) {
            onBindContentViewHolder(holder as ContentViewHolder, position)
        }
    }

    /**
     * Only content rows that carry payloads take the partial path. Every other case, including a
     * content row with empty payloads, goes to super, which performs the full bind. On content
     * rows, payloads other than the flag are ignored.
     */
    override fun onBindViewHolder(holder: ContentListItemViewHolder, position: Int, payloads: MutableList<Any>) {
        if (holder.itemViewType == ListItemViewType.CONTENT.ordinal && payloads.isNotEmpty()) {
            payloads.forEach {
                if (it == "NEW_POSITION_UPDATE_FLAG") {
                    // return@forEach skips only this payload entry, not the whole bind.
                    val contentItem = (getItem(position) as? ContentListItemContentModel)?.show ?: return@forEach

                    configureNowPlayingBorder(holder as ContentViewHolder, contentItem)
                }
            }
        }
        else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    private fun onBindTitleViewHolder(holder: TitleViewHolder, position: Int) {
        // Keeping the holder lets a click on any episode cell collapse this row's synopsis.
        titleViewHolder = holder
        titleViewIndex = position

        // A null model leaves the previously shown episode detail in place, but the synopsis is
        // always set, even to null.
        episodeTitleModel?.also {
            holder.programDetailTitleView.setEpisodeDetail(it)
        }
        holder.programDetailTitleView.setSynopsis(synopsis)
    }

    private fun onBindStaticBannerAdViewHolder(holder: StaticBannerAdViewHolder) {
        // Each bind builds and loads a fresh ad request from the shared custom params.
        holder.adManagerAdView.loadAd(BannerAdRequestBuilder.getBuilder(adCustomParams.customParamsMap).build())
    }

    private fun onBindBannerAdViewHolder(holder: BannerAdViewHolder) {
        holder.adManagerAdView.loadAd(BannerAdRequestBuilder.getBuilder(adCustomParams.customParamsMap).build())
    }

    private fun onBindContentViewHolder(holder: ContentViewHolder, position: Int) {
        // Non-content items and null placeholders return without touching the views.
        val contentItem = (getItem(position) as? ContentListItemContentModel)?.show ?: return

        configureThumbnail(holder, contentItem)
        configureBadge(holder, contentItem)
        configureNowPlayingBorder(holder, contentItem)
        configureContinueWatchingItem(holder, contentItem)
        configureTitles(holder, contentItem)
        configureSubtitleIndicators(holder, contentItem)
        configureContentItemClickListener(holder, position, contentItem)
    }

    private fun configureThumbnail(viewHolder: ContentViewHolder, contentItem: Show) {
        // fit() resizes the image to the ImageView's measured bounds.
        Picasso.get().load(contentItem.thumbnailUri).fit().into(viewHolder.ivPoster)
    }

    private fun configureBadge(viewHolder: ContentViewHolder, contentItem: Show) {
        when (contentItem.contentBadgeType) {
            Show.ContentBadgeType.Plus -> {
                viewHolder.ivSubscriberBadge.visibility = View.VISIBLE
                viewHolder.ivSubscriberBadge.setImageResource(R.drawable.ic_program_badge_plus)
            }
            Show.ContentBadgeType.Premium -> {
                viewHolder.ivSubscriberBadge.visibility = View.VISIBLE
                viewHolder.ivSubscriberBadge.setImageResource(R.drawable.ic_program_badge_premium)
            }
            else -> {
                // Hiding the badge here clears a badge left behind by a recycled holder.
                viewHolder.ivSubscriberBadge.visibility = View.GONE
            }
        }
    }

    private fun configureNowPlayingBorder(viewHolder: ContentViewHolder, contentItem: Show) {
        // The now-playing episode id is read from global storage on every bind. A null id matches
        // only an episode whose own id is also null.
        val episodeId = GlobalDataManager.get(GlobalDataKey.NOW_PLAYING_EPISODE_ID) as String?

        val visibility = if (contentItem.episodeId == episodeId) {
            // A matching cell becomes the tracked holder. A cell that does not match leaves the
            // field unchanged.
            nowPlayingItemViewHolder = viewHolder
            View.VISIBLE
        }
        else {
            View.GONE
        }

        viewHolder.layoutNowPlaying.visibility = visibility
    }

    private fun configureContinueWatchingItem(viewHolder: ContentViewHolder, contentItem: Show) {
        // configure the seek progress, if the content was in Continue watching collection.
        if (contentItem.isCW) {
            viewHolder.pbProgress.visibility = View.VISIBLE
            // Resetting to 0 first means a recycled bar shows 0 rather than another episode's
            // progress when there is no watch point.
            viewHolder.pbProgress.progress = 0
            val seekPoint = ContinueWatchingManager.getInstance().getWatchPoint(contentItem.episodeId)

            if (seekPoint != null) {
                // The watch fraction is scaled to the bar's max. For example, position 30 of
                // duration 120 with max 100 gives 0.25 × 100 = 25.
                viewHolder.pbProgress.progress = (seekPoint.position.toFloat() / seekPoint.duration.toFloat() * viewHolder.pbProgress.max).toInt()
            }
        }
        else {
            viewHolder.pbProgress.visibility = View.GONE
        }
    }

    private fun configureTitles(viewHolder: ContentViewHolder, contentItem: Show) {
        // In recommendation lists, a title such as "Drama: Part 1" is split into a main title and
        // a subtitle.
        if (isRecommendation) {
            val title: String
            val subTitle: String?

            if (contentItem.title.contains(":")) {
                // The main title is everything before the last colon, so "Drama: Part 1" becomes
                // "Drama" and "A:B" becomes "A".
                title = contentItem.title.substring(0, contentItem.title.lastIndexOf(":"))
            }
            else {
                title = contentItem.title
            }

            if (contentItem.title.contains(": ")) {
                // The subtitle starts at the last ": ", and replace strips that separator, so
                // "Drama: Part 1" gives "Part 1". "A:B" has no ": " and so gets a null subtitle.
                subTitle = contentItem.title.substring(contentItem.title.lastIndexOf(": "), contentItem.title.length).replace(": ", "")
            }
            else {
                subTitle = null
            }

            viewHolder.tvTitle.text = title
            // The subtitle is made visible first, and the run block hides it again when there is
            // no subtitle.
            viewHolder.tvSubTitle.visibility = View.VISIBLE
            viewHolder.tvSubTitle.text = subTitle ?: run {
                viewHolder.tvSubTitle.visibility = View.GONE
                ""
            }
        }
        else {
            viewHolder.tvTitle.text = contentItem.title
            viewHolder.tvSubTitle.visibility = View.GONE
        }
    }

    private fun configureSubtitleIndicators(viewHolder: ContentViewHolder, contentItem: Show) {
        val subtitledLanguages = contentItem.listSubtitles
        // A new nested adapter is created on every bind for the show's subtitle languages.
        val subtitleIndicatorAdapter = SubtitleIndicatorRecyclerViewAdapter(subtitledLanguages)

        viewHolder.rvSupportedSubtitle.adapter = subtitleIndicatorAdapter
    }

    private fun configureContentItemClickListener(viewHolder: ContentViewHolder, position: Int, contentItem: Show) {
        viewHolder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The synopsis will be collapsed if it was expanded.
                titleViewHolder?.programDetailTitleView?.collapseSynopsis()

                KCPAnalytics.setCollectionNameOther()
                // The event carries the position captured at bind time, not the holder's current
                // position, together with the program and episode ids.
                EventBus.getDefault().post(ContentItemClickMessageEvent(position, ShowBundle.Builder()
                        .programId(contentItem.programId)
                        .episodeId(contentItem.episodeId)
                        .build()))

                val nowPlayingItem = nowPlayingItemViewHolder
                // The previously tracked border is hidden before this cell is marked, so that only
                // one tracked cell shows it. This changes the views directly and does not update
                // the global now-playing id.
                nowPlayingItem?.layoutNowPlaying?.visibility = View.GONE

                viewHolder.layoutNowPlaying.visibility = View.VISIBLE
                nowPlayingItemViewHolder = viewHolder

                AnalyticsLog.logSelectContentEvent("episode", contentItem.slug)
            }
        })
    }
}
