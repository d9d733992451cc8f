/*
 * Sends each OkHttp logging line to Android Log at info level, tag HttpManager.
 */
package com.calvonex.smart.m.http

import android.util.Log

import okhttp3.logging.HttpLoggingInterceptor

internal object LoggingLogger : HttpLoggingInterceptor.Logger {

    override fun log(message: String) {
        Log.i("HttpManager", message)
    }
}
