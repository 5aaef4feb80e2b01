/*
 * Describes one category row of the TV guide, with Gson binding the snake_case keys category_title
 * and poster_ratio.
 */
package com.melleto.networkservice.response

import com.google.gson.annotations.SerializedName
import com.google.gson.JsonArray
import com.melleto.networkservice.model.ThumbnailRatio

/**
 * items stays a raw JsonArray, so its entries are not bound to any type when parsed; typedItem is
 * mutable and null by default.
 */
data class TvGuidePrograms(
  val id: Int,
  val slug: String,
  @SerializedName("category_title")
  val categoryTitle: String,
  val items: JsonArray,
  @SerializedName("poster_ratio")
  val posterRatio: ThumbnailRatio,
  var typedItem: TypedItem? = null
)
