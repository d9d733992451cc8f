/*
 * Runs an in-process HTTP server on a free loopback port and points an HttpApi from HttpHelper at
 * it. The server's handler records each request in seen and answers with the current code and
 * reply. Each test sets those values, calls an API method and reads the callback's outcome from
 * results. The file-level suppression lets the test reach members otherwise hidden from it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.calvonex.basic.http

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LifecycleRegistry
import com.calvonex.smart.m.http.HttpApi
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.smart.m.http.HttpResultMapper
import com.sun.net.httpserver.HttpServer
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress

/**
 * The HTTP layer as HttpHelper builds it (its client and interceptors), against a local server.
 */
@RunWith(RobolectricTestRunner::class)
class HttpStackTest {

    private var code = 200
    private var reply = ""
    private val seen = ArrayList<String>()
    /**
     * Port 0 lets the system pick a free port. Each request is logged as its method, URI, Accept
     * header and body.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            seen.add("${exchange.requestMethod} ${exchange.requestURI} ${exchange.requestHeaders.getFirst("Accept")} " +
                    exchange.requestBody.readBytes().toString(Charsets.UTF_8))
            val bytes = reply.toByteArray()
            exchange.sendResponseHeaders(code, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }
    private val api = HttpHelper.getApiService("http://127.0.0.1:${server.address.port}/api/", HttpApi::class.java)
    private val owner = object : LifecycleOwner {
        // Marked RESUMED so that HttpSubsciber starts out live; one test later destroys it.
        val registry = LifecycleRegistry(this).apply { markState(Lifecycle.State.RESUMED) }
        override fun getLifecycle() = registry
    }
    private val results = ArrayList<List<String?>>()
    private val callback = object : HttpCallback<Any>() {
        override fun onSuccess(t: Any) {
            results.add(listOf("ok", t.toString()))
        }

        override fun onError(vararg msg: String) {
            results.add(msg.toList())
        }
    }

    @After
    fun stop() {
        server.stop(0)
    }

    /**
     * Reads the newest result straight after subscribing, so the callback must already have run by
     * then.
     */
    private fun <T> Observable<HttpResponse<T>>.result(): List<String?> {
        map(HttpResultMapper as io.reactivex.functions.Function<HttpResponse<T>, Any>)
            .subscribe(HttpSubsciber(callback, owner.lifecycle))
        return results.last()
    }

    @Test
    fun formPostCarriesAcceptHeaderAndParameterAndSucceeds() {
        reply = """{"status":"1","msg":"ok","data":["x"]}"""
        assertEquals(listOf("ok", "[x]"), api.bindPush("dev1", "cid1").result())
        // The form parameters travel in the body, and the request carries a p=a query and a JSON
        // Accept header that the test itself never sets.
        assertEquals(listOf("POST /api/bind_deviceno?p=a application/json device_id=dev1&client_id=cid1"), seen)
    }

    @Test
    fun failuresReachTheCallbackAsCodeAndMessage() {
        // a refused status, in a 200 reply or a 400 one, keeps the server's code and text
        reply = """{"status":"405","msg":"登录过期","data":null}"""
        assertEquals(listOf("405", "登录过期"), api.reqDeviceNo().result())
        code = 400
        reply = """{"status":"0","msg":"参数错误"}"""
        // A 400 reply whose body has no data still yields the server's status and text.
        assertEquals(listOf("0", "参数错误"), api.reqDeviceNo().result())
        // the mapper alone refuses any status but "1"
        assertEquals(listOf("0", "失败"), Observable.just(HttpResponse<Any>("0", "失败", "d")).result())
        // no server: a code and a readable message
        server.stop(0)
        // With the server stopped, the request cannot connect, and the callback gets NET_ERROR
        // with a fixed message.
        assertEquals(listOf(HttpSubsciber.NET_ERROR, "网络连接异常，请确认网络是否可用"), api.reqDeviceNo().result())
    }

    @Test
    fun destroyingTheLifecycleDropsTheRequest() {
        val pending = PublishSubject.create<String>()
        pending.subscribe(HttpSubsciber(callback, owner.lifecycle))
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        // ON_DESTROY disposes the subscriber, which leaves the subject with no observers.
        assertFalse(pending.hasObservers())
    }
}
