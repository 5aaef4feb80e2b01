/*
 * Wraps the AppConfig that Gson reads from the JSON app_config key.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

data class ClientConfig(
    @SerializedName("app_config")
    val appConfig: AppConfig
)
