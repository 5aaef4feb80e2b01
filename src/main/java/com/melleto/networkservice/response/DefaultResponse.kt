/*
 * Holds only code, title and messages, with no result field and no base class.
 */
package com.melleto.networkservice.response

data class DefaultResponse(val code: String, val title: String, val messages: Map<String,String>)
