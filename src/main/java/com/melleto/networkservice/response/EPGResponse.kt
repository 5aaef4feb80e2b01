/*
 * Carries paged EPG channels as result, plus the inherited base response fields.
 */
package com.melleto.networkservice.response

data class EPGResponse(val result: PagedEPGChannels) : BaseResponse()
