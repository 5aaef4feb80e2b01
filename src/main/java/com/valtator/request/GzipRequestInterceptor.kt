/*
 * Compresses outgoing OkHttp request bodies with gzip unless the request already sets a
 * Content-Encoding header. The interceptor swaps in a wrapper body that streams the original body
 * through a gzip sink only when OkHttp writes it.
 */
package com.valtator.request

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.BufferedSink
import okio.GzipSink
import okio.buffer

public class GzipRequestInterceptor(
    public val jsonMediaType: MediaType,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        // An existing Content-Encoding header means the request is sent as is, which avoids
        // compressing twice.
        val request = if (original.header("Content-Encoding") != null) original
        else original.newBuilder()
            .header("Content-Encoding", "gzip")
            .method(original.method, GzipRequestBody(original))
            .build()

        return chain.proceed(request)
    }

    public inner class GzipRequestBody(
        private val request: Request,
    ) : RequestBody() {

        // Compressed size is not known up front
        override fun contentLength(): Long = -1L

        /**
         * Falls back to jsonMediaType when the original body is missing or has no content type.
         */
        override fun contentType(): MediaType = request.body?.contentType() ?: jsonMediaType

        override fun writeTo(sink: BufferedSink) {
            // Closing the gzip stream through use writes the gzip trailer.
            GzipSink(sink).buffer().use { request.body?.writeTo(it) }
        }
    }
}
