/*
 * Holds two nullable Config values parsed from the beta_version and kcp_data_analytics_enabled
 * keys.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

data class AppConfig(
    @SerializedName("beta_version") val betaVersion: Config?,
    @SerializedName("kcp_data_analytics_enabled") val kcpDataAnalyticsEnabled: Config?
)
