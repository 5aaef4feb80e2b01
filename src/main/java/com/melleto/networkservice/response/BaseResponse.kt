/*
 * Gives subclasses shared status fields, each starting empty, with a fresh Debug object per
 * response.
 */
package com.melleto.networkservice.response

import com.melleto.networkservice.model.Debug

open class BaseResponse {
    var code: String = ""
    var title: String = ""
    val debug = Debug()
    var messages: Map<String,String> = mapOf()
}
