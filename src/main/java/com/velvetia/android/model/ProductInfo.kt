/*
 * Exposes an episode's title, guid, pay-per-view product id and price, each read once when the
 * object is built.
 */
package com.velvetia.android.model

import com.velvetia.android.model.response.EpisodeDetailModel

data class ProductInfo(val episodeDetailModel: EpisodeDetailModel) {

    val title = episodeDetailModel.title
    val guid = episodeDetailModel.guid
    val priceId = episodeDetailModel.ppvIapProductId
    val price = episodeDetailModel.ppvProductPrice
}
