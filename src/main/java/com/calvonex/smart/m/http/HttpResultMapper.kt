/*
 * Returns a response's data when its status is "1"; otherwise throws HttpException with status and
 * msg, and null data throws NullPointerException.
 */
package com.calvonex.smart.m.http

import com.calvonex.basic.http.HttpException
import com.calvonex.basic.http.HttpResponse

import io.reactivex.functions.Function

internal object HttpResultMapper : Function<HttpResponse<Any?>, Any?> {

    override fun apply(httpResponse: HttpResponse<Any?>): Any? {
        if (!"1".equals(httpResponse.status)) {
            throw HttpException(httpResponse.status, httpResponse.msg)
        }
        return httpResponse.data!!
    }
}
