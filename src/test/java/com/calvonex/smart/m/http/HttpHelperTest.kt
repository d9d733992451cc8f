/*
 * Checks that HttpHelper and HttpHelperYY requests, and a plain image fetch, reach the StandIn
 * server, which records each request line in calls. The call helper subscribes through
 * HttpSubsciber with a lifecycle held at RESUMED, then idles the main looper until onSuccess or
 * onError has added something. On success the first element is the parsed bean; on error the list
 * holds the strings the callback was given. setUp resets the server's data before each test.
 */
package com.calvonex.smart.m.http

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LifecycleRegistry
import android.os.Looper
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.basic.tool.BitmapUtil
import com.calvonex.smart.StandIn
import com.calvonex.smart.app.AppConfig
import com.calvonex.smart.http.HttpHelperYY
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The setting smart.server sends every server address the code names to the stand-in. */
@RunWith(RobolectricTestRunner::class)
class HttpHelperTest {

    /**
     * A lifecycle owner of the test's own, so HttpSubsciber has a lifecycle to watch without any
     * screen.
     */
    private val owner = object : LifecycleOwner {
        val registry = LifecycleRegistry(this)
        override fun getLifecycle(): Lifecycle = registry
    }

    @Before
    fun setUp() {
        // Back to the seed data, so each test starts from the same records.
        StandIn.server.reset()
        // Marked RESUMED before each call, as a shown screen would be.
        owner.registry.markState(Lifecycle.State.RESUMED)
    }

    /** Subscribes as the screens do and idles the main looper until the callback has run. */
    private fun <T> call(request: Observable<T>): List<Any?> {
        val got = ArrayList<Any?>()
        request.subscribe(HttpSubsciber(object : HttpCallback<T>() {
            override fun onSuccess(t: T) {
                got.add(t)
            }

            override fun onError(vararg msg: String) {
                got.addAll(msg)
            }
        }, owner.lifecycle))
        // Waits at most ten seconds. An empty list after that means no callback ran, and the
        // caller's [0] then fails.
        val end = System.currentTimeMillis() + 10000
        while (got.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return got
    }

    @Test
    fun aMuseumApiCallReachesTheStandInWithItsPathQueryAndP() {
        val halls = call(HttpHelper.reqExhibitions(2))[0] as com.calvonex.smart.m.bean.ExhibitionHolder

        assertEquals(listOf("科技生活", "智能家居"), halls.theme.map { it.exhibition_name })
        // The recorded line shows the query as the helper built it, including language=1 and the
        // p=a parameter these requests carry.
        assertTrue(StandIn.server.calls.contains("GET /api/exhibition_list?language=1&floor_id=2&p=a"))
    }

    @Test
    fun bookingAndPositioningCallsOnTheFixedAddressesReachTheStandIn() {
        val orders = call(HttpHelperYY.getYYList("13800138000", "620102199005011234"))[0] as com.calvonex.smart.m.bean.YYOrderBean
        call(HttpHelper.bindDevice("android-1", "client-7", "Pixel"))

        assertEquals(listOf("JJ202611200001"), orders.orders.map { it.order_sn })
        assertTrue(StandIn.server.calls.contains("GET /api/order_list?contact_phone=13800138000&go_card_num=620102199005011234&offset=0&limit=2000&p=a"))
        // A POST is recorded with its form body after a bar.
        assertTrue(StandIn.server.calls.contains("POST /api/gateway/bind?p=a | unique_deviceno=android-1&client_id=client-7&phone_model=Pixel"))
    }

    @Test
    fun aFailedStatusReachesTheCallbackAsTwoStrings() {
        // With an empty token the server answers with a failure status, which reaches onError as a
        // code and a message.
        AppConfig.api_token = ""

        assertEquals(listOf("405", "登录已过期，请重新登录"), call(HttpHelper.reqUserInfo()))
    }

    @Test
    fun aPlainImageFetchFromAHostTheCodeNamesReachesTheStandIn() {
        // The fetch names an outside host yet is answered by the StandIn server; a width of 64
        // shows the returned image was decoded.
        val bitmap = BitmapUtil.url2Bitmap("http://test.museum.example/exhibit/1.jpg")!!

        assertEquals(64, bitmap.width)
        assertTrue(StandIn.server.calls.contains("GET /exhibit/1.jpg"))
    }
}
