/*
 * Groups the splash_screen, client_version and client_config sections of one JSON object; each
 * property stays null when its key is absent.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

data class ClientBaseConfig(
    @SerializedName("splash_screen")
    val splashScreen: SplashScreen? = null,

    @SerializedName("client_version")
    val clientVersion: ClientVersion? = null,

    @SerializedName("client_config")
    val clientConfig: ClientConfig? = null,

    )
