/*
 * One page of Search models under results, extending the shared list envelope BaseListResponse.
 */
package com.melleto.networkservice.response

import com.melleto.networkservice.model.Search

data class SearchListResponse(
    val results: List<Search>
) : BaseListResponse()
