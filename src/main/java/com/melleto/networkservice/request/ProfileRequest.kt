/*
 * Wraps a single UserInfo under the property name userinfo.
 */
package com.melleto.networkservice.request

import com.melleto.networkservice.model.UserInfo

data class ProfileRequest(val userinfo: UserInfo)
