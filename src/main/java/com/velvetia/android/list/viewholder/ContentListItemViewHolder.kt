/*
 * Gathers the view holders for the content list's view types under one open base type, so that a
 * single adapter can create and bind any of them. Each subclass with fields looks up its child
 * views by id once, when it is constructed. The inflated layout must therefore contain those ids,
 * or the non-null property assignment throws. The empty, footer and header holders only wrap the
 * item view.
 */
package com.velvetia.android.list.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.admanager.AdManagerAdView
import com.velvetia.android.R
import com.velvetia.android.view.ProgramDetailTitleView

/**
 * @property [itemView] inflated item view to be set on the view holder
 */
open class ContentListItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Binding reuses these cached references, including the nested subtitle list, instead of
     * searching the view tree on every bind.
     */
    class ContentViewHolder(itemView: View) : ContentListItemViewHolder(itemView) {
        val ivPosterBackground: ImageView = itemView.findViewById(R.id.iv_content_item_poster_background)
        val ivPoster: ImageView = itemView.findViewById(R.id.iv_content_item_poster)
        val ivSubscriberBadge: ImageView = itemView.findViewById(R.id.iv_content_item_sub_badge)
        val layoutNowPlaying: View = itemView.findViewById(R.id.layout_content_item_now_playing)
        val pbProgress: ProgressBar = itemView.findViewById(R.id.pb_content_item_progress)
        val tvTitle: TextView = itemView.findViewById(R.id.tv_content_item_title)
        val tvSubTitle: TextView = itemView.findViewById(R.id.tv_content_item_sub_title)
        val rvSupportedSubtitle: RecyclerView = itemView.findViewById(R.id.rv_content_item_supported_subtitle)
    }

    /**
     * This holder and the static one both expose an AdManagerAdView but look it up under different
     * ids, so each needs a layout containing its own id.
     */
    class BannerAdViewHolder(itemView: View) : ContentListItemViewHolder(itemView) {
        val adManagerAdView: AdManagerAdView = itemView.findViewById(R.id.banner_ad_view_content_list_item)
    }

    class StaticBannerAdViewHolder(itemView: View) : ContentListItemViewHolder(itemView) {
        val adManagerAdView: AdManagerAdView = itemView.findViewById(R.id.banner_ad_view_program_detail)
    }

    class TitleViewHolder(itemView: View) : ContentListItemViewHolder(itemView) {
        val programDetailTitleView: ProgramDetailTitleView = itemView.findViewById(R.id.title_view_program_detail)
    }

    /**
     * This holder and the two below keep no child references and carry nothing beyond the wrapped
     * view.
     */
    class EmptyViewHolder(itemView: View) : ContentListItemViewHolder(itemView) {}

    class FooterViewHolder(itemView: View) : ContentListItemViewHolder(itemView) {}

    class HeaderViewHolder(itemView: View) : ContentListItemViewHolder(itemView) {}
}
