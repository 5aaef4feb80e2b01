/*
 * Describes one purchasable subscription plan as Gson reads it from JSON, with each SerializedName
 * mapping a snake_case key to a camelCase property.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

/**
 * Enum properties such as productId and subscriptionType come out null when Gson meets a string
 * matching no constant.
 */
data class SubscriptionProduct(
    @SerializedName("product_id")
    val productId: SubscriptionProductId,
    @SerializedName("product_code")
    val productCode: String,
    @SerializedName("product_name")
    val productName: String,
    val price: Float,
    val description: List<String>,
    @SerializedName("operation_type")
    val operationType: String,
    @SerializedName("fields_on")
    val fieldsOn: Boolean,
    val label: String,
    @SerializedName("sub_title")
    val subtitle: String,
    @SerializedName("subscription_type")
    val subscriptionType: SubscriptionType,
    @SerializedName("max_profile_count")
    val maxProfileCount: Int,
    val position: Int,
    val grade: Int,
    @SerializedName("interval_unit")
    val intervalUnit: IntervalUnit,
    @SerializedName("is_active")
    val isActive: Boolean,
    @SerializedName("label_type")
    val labelType: LabelType?
)
