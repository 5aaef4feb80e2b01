/*
 * Gson model of a rewards category: its id, name, icon type, layout type and the programs listed
 * under it.
 */
package com.melleto.networkservice.response

import com.google.gson.annotations.SerializedName

data class RewardsCategory(
    val id: Int,
    @SerializedName("icon_type")
    val iconType: IconType,
    val name: String,
    @SerializedName("layout_type")
    val layoutType: LayoutType,
    val programs: List<RewardsCategoryProgram>,
)
