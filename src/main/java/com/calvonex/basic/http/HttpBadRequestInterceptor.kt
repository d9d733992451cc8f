package com.calvonex.basic.http

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Turns a reply whose JSON status is not [reqSucceedCode] into an [HttpException] (status, msg), whatever
 * its HTTP code, so a rejected request reaches the subscriber with the server's own code and text.
 */
class HttpBadRequestInterceptor(private val reqSucceedCode: String = "1") : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        val body = try {
            // peekBody leaves the body unread for the converter; a non-JSON or non-object reply
            // passes through unchanged.
            JsonParser().parse(response.peekBody(Long.MAX_VALUE).string()) as? JsonObject
        } catch (e: Exception) {
            null
        }
        val status = body?.get("status")
        // A numeric status 1 also matches "1"; a missing or null status passes. Example: status
        // "0", msg "x" gives HttpException("0", "x").
        if (status != null && !status.isJsonNull && status.asString != reqSucceedCode) {
            // Closed here because this response is never returned.
            response.close()
            throw HttpException(status.asString, body.get("msg")?.takeIf { !it.isJsonNull }?.asString ?: "")
        }
        return response
    }
}
