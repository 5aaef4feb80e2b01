/*
 * Carries a single curation result, inheriting code, title, debug and messages from BaseResponse.
 */
package com.melleto.networkservice.response

import com.melleto.networkservice.model.Curation

data class CurationResponse(val result: Curation) : BaseResponse()
