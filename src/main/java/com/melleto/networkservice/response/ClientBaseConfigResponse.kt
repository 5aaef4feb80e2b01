/*
 * Carries one client base config as result, plus the inherited base response fields.
 */
package com.melleto.networkservice.response

import com.melleto.networkservice.model.ClientBaseConfig

data class ClientBaseConfigResponse(val result: ClientBaseConfig) : BaseResponse()
