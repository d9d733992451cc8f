/*
 * Turns a stream of wrapped server responses into a stream of their payloads by passing each one
 * through HttpResultMapper.
 */
package com.calvonex.smart.m.http

import com.calvonex.basic.http.HttpResponse

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

internal object HandleResultTransformer :
    ObservableTransformer<HttpResponse<Any?>, Any?> {

    override fun apply(upstream: Observable<HttpResponse<Any?>>): ObservableSource<Any?> {
        return upstream.map(HttpResultMapper)
    }
}
