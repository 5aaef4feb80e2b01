package com.melleto.networkservice

import okhttp3.Interceptor
import okhttp3.Response

class TokenErrorInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        // An invalid-token response with a body is turned into an exception carrying that body
        if (response.code == ErrorCode.Type.INVALID_TOKEN.code) {
            // A response with no body falls through and is returned unchanged.
            response.body?.let {
                throw TokenErrorException(it.string())
            }
        }
        return response
    }
}
