/*
 * Holds one page of a paged program listing; Gson fills it, with nullable next and previous page
 * fields.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

data class ProgramList(
    val count: Int,
    val next: String?,
    val previous: String?,
    @SerializedName("page_next") val pageNext: Int?,
    @SerializedName("page_previous") val pagePrevious: Int?,
    @SerializedName("page_size") val pageSize: Int,
    val results: List<ProgramListItem>,
)
