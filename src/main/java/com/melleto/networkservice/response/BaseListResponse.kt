package com.melleto.networkservice.response

import com.google.gson.annotations.SerializedName

/**
 * Paging fields start at null (no page that way) or empty strings until the JSON sets them.
 */
open class BaseListResponse {
    var count: Int = 0
    @SerializedName("page_next")
    var pageNext: Int? = null
    @SerializedName("page_previous")
    var pagePrevious: Int? = null
    @SerializedName("page_size")
    var pageSize: Int = 0
    var next: String = ""
    var previous: String = ""
}
