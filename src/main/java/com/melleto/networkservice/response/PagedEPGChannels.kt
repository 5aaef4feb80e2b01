/*
 * One page of EPGChannel results, extending BaseListResponse.
 */
package com.melleto.networkservice.response

import com.melleto.networkservice.model.EPGChannel

data class PagedEPGChannels(val results: List<EPGChannel>): BaseListResponse()
