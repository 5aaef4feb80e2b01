/*
 * Describes one home section: type, title, two icons, parentId, slug and its episodes.
 */
package com.velvetia.android.model.response

data class HomeDataModel(
    val type: String,
    val title: String,
    val icon: String,
    val iconWhite: String,
    val parentId: String,
    val slug: String,
    val data: List<EpisodeDetailModel>
)
