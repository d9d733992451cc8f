/*
 * Turns a view's clicks into throttled callbacks: the first click in each window calls back, and
 * the rest of that window's clicks are dropped.
 */
package com.calvonex.basic.tool

import android.view.View
import com.jakewharton.rxbinding2.view.RxView
import org.jetbrains.anko.AnkoLogger
import java.util.concurrent.TimeUnit

object RxTool : AnkoLogger {

    fun rxClick(view: View, callback: Callback<Any>) {
        RxView.clicks(view)
                //设置防抖间隔为 1 秒
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe { callback.call() }
    }

    /**
     * Here time is in milliseconds; with 500, the first click passes and any further clicks in the
     * next 500 ms are ignored.
     */
    fun rxClick(time: Long, view: View, callback: Callback<Any>) {
        RxView.clicks(view)
                //设置防抖间隔为 time 毫秒
                .throttleFirst(time, TimeUnit.MILLISECONDS)
                .subscribe { callback.call() }
    }

}
