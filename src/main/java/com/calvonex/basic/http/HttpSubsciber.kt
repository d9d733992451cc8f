package com.calvonex.basic.http

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.IOException

/**
 * Hands a request's result to [callback], errors always as two strings (code, message), and drops the
 * request when [lifecycle] is destroyed.
 */
class HttpSubsciber<T>(callback: HttpCallback<out T>, lifecycle: Lifecycle) : Observer<T>, LifecycleObserver {

    /**
     * Callers may declare a MutableList callback for a List reply; Gson's lists are mutable.
     */
    @Suppress("UNCHECKED_CAST")
    private val callback = callback as HttpCallback<T>

    private var disposable: Disposable? = null

    init {
        lifecycle.addObserver(this)
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
    }

    override fun onNext(t: T) {
        callback.onSuccess(t)
    }

    override fun onError(e: Throwable) {
        // IOException covers no network and timeouts. Anything else, such as a Gson parse error or
        // Retrofit's own HTTP error, becomes DATA_ERROR.
        when (e) {
            is HttpException -> callback.onError(e.errorCode, e.errorMsg)
            is IOException -> callback.onError(NET_ERROR, "网络连接异常，请确认网络是否可用")
            else -> callback.onError(DATA_ERROR, "数据异常，请稍后重试")
        }
    }

    override fun onComplete() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Stops a running request so that no callback reaches a destroyed screen.
        disposable?.dispose()
    }

    companion object {
        /** 网络不通或超时 */
        const val NET_ERROR = "-1"
        /** 服务器回复无法解析或出错 */
        const val DATA_ERROR = "-2"
    }
}
