/*
 * Holds one episode's details as an immutable value of strings, numbers and nested subtitle, ad
 * and external records, with equals, hashCode and copy generated from every constructor field.
 */
package com.velvetia.android.model.response

/**
 * Only external may be null; every other field must be given, and position-like values such as
 * lastWatchedPosition are strings while duration is Int.
 */
data class EpisodeDetailModel(
    val type: String,
    val id: String,
    val guid: String,
    val title: String,
    val slug: String,
    val posterUrl: String,
    val thumbnailUrl: String,
    val broadcastDate: String,
    val programId: String,
    val categoryId: String,
    val ppvType: String,
    val ppvOnly: Int,
    val isClip: String,
    val availableSubtitleData: SubtitleDataModel,
    val contentBadgeType: String,
    val serviceContentType: String,
    val ownerGroup: String,
    val videoSrc: String,
    val duration: Int,
    val ppvProductName: String,
    val ppvProductPrice: String,
    val ppvServiceLifetime: String,
    val ppvIapProductId: String,
    val ppvOrderCheckResult: String,
    val ppvRemainingTimeSeconds: Long,
    val titleDescription: String,
    val plusOnly: String,
    val position: String,
    val regionBlocked: String,
    val bannerUrl: String,
    val bannerLine1: String,
    val bannerLine2: String,
    val ad: AdModel,
    val lastWatchedPosition: String,
    val lastPlayUpdated: String,
    val durationFromPlayer: String,
    val episodeType: String,
    val external: External?
) {
    /**
     * Both fields are nullable, so a present External can still lack either value.
     */
    data class External(
        val kcpAssetId: String?,
        val isKcp: Boolean?
    )
}
