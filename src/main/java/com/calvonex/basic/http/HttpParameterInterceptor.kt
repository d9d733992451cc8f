package com.calvonex.basic.http

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds each of [parameters] to the URL query of every request, form posts included.
 */
class HttpParameterInterceptor(private val parameters: Map<String, String>) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url().newBuilder()
        for ((name, value) in parameters) {
            // Goes into the URL, never the form body; an existing parameter with that name stays,
            // giving duplicates.
            url.addQueryParameter(name, value)
        }
        return chain.proceed(request.newBuilder().url(url.build()).build())
    }
}
