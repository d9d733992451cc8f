package com.calvonex.smart.ui.act

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calvonex.smart.R
import com.calvonex.smart.StandIn
import com.calvonex.smart.m.bean.RouteType
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/**
 * The Guide tab and map jobs through their screens, against the museum stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class GuideJobsTest {

    /** Drives the one-tap-a-second click filters. */
    private val clock = TestScheduler()

    @Before
    fun setUp() {
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        StandIn.server.reset()
    }

    @After
    fun tearDown() = RxJavaPlugins.reset()

    /** J24: the floor's routes page by page; the generate button hands the shown route back. */
    @Test
    fun pickARoute() {
        val route = start<RouteActivity>(Intent().putExtra("floor", 1))
        await { route.text(R.id.tvRoute) == "丝路精华线" }
        route.tap(R.id.ivGenRoute)
        val result = shadowOf(route)
        assertEquals(2, result.resultCode)
        assertEquals("/route/1.png", (result.resultIntent.getSerializableExtra("RouteType") as RouteType).road_img)
        assertTrue(route.isFinishing)
    }

    /** J27: the service-facilities page shows its static text. */
    @Test
    fun serviceFacilities() {
        val page = start<ServiceFacilitiesActivity>(Intent())
        assertEquals("服务设施", (page.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as TextView).text)
    }

    private inline fun <reified T : Activity> start(intent: Intent): T =
            Robolectric.buildActivity(T::class.java, intent).setup().get()

    private fun Activity.text(id: Int) = findViewById<TextView>(id)?.text?.toString()

    private fun Activity.tap(id: Int) {
        clock.advanceTimeBy(2, TimeUnit.SECONDS)
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Lets the main thread run until [done] holds (the server answers on another thread). */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
    }
}
