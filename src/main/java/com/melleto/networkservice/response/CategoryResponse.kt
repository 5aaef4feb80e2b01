/*
 * Carries one category plus code, title and messages, without extending BaseResponse.
 */
package com.melleto.networkservice.response

import com.melleto.networkservice.model.Category

data class CategoryResponse(val code: String, val title: String, val messages: Map<String,String>, val result: Category)
