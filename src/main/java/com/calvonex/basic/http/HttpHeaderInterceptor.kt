package com.calvonex.basic.http

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds each of [parameters] to every request as a header.
 */
class HttpHeaderInterceptor(private val parameters: Map<String, String>) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        for ((name, value) in parameters) {
            // addHeader keeps any header of the same name, so such a name is sent twice.
            builder.addHeader(name, value)
        }
        return chain.proceed(builder.build())
    }
}
