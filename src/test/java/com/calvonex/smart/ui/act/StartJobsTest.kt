package com.calvonex.smart.ui.act

import android.Manifest
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import android.widget.VideoView
import com.calvonex.smart.R
import com.calvonex.smart.StandIn
import com.calvonex.smart.app.AppConfig
import com.calvonex.smart.ui.MeScreens
import com.calvonex.smart.ui.MeScreens.await
import com.calvonex.smart.ui.MeScreens.clock
import com.calvonex.smart.ui.MeScreens.idle
import com.calvonex.smart.ui.MeScreens.offline
import com.calvonex.smart.ui.MeScreens.tap
import com.calvonex.smart.ui.MeScreens.toast
import com.calvonex.smart.ui.frg.DiscoverFragment
import com.calvonex.smart.ui.frg.GuideFragment
import com.calvonex.smart.ui.frg.MeFragment
import com.calvonex.smart.ui.frg.ScienceFragment
import com.calvonex.smart.ui.frg.ServiceFragment
import com.calvonex.stub.server.PushServer
import com.chad.library.adapter.base.BaseQuickAdapter
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The start (jobs 1–5): the splash, the five tabs, the device number and push, leaving with back. */
@RunWith(RobolectricTestRunner::class)
class StartJobsTest {

    @Before
    fun setUp() = MeScreens.start()

    @After
    fun tearDown() = RxJavaPlugins.reset()

    /** J1: the splash counts down; skip asks for the permissions; granting them opens the main screen, and the splash stops counting. */
    @Test
    fun launch() {
        val screen = Robolectric.buildActivity(LauncherActivity::class.java).setup()
        val splash = screen.get()
        // Robolectric's VideoView reports no length until one is set here.
        shadowOf(splash.findViewById<VideoView>(R.id.mVideoView)).setDuration(3000)
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        idle()
        assertEquals("跳过(3s)", splash.findViewById<TextView>(R.id.tvSkip).text.toString())
        splash.findViewById<View>(R.id.tvSkip).performClick()
        val asked = shadowOf(splash).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        // Skip only asks for the permissions; the splash stays until they are answered.
        assertFalse(splash.isFinishing)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*asked.requestedPermissions)
        // IntArray(3) is three zeros, that is PERMISSION_GRANTED for each permission asked.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(3))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
        screen.pause().stop().destroy()
        // Time moves on after the splash is gone; an unchanged label shows the countdown stopped.
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        idle()
        assertEquals("跳过(3s)", splash.findViewById<TextView>(R.id.tvSkip).text.toString())
    }

    /** J2: each tab shows its own page and hides the others; each page shows its content from the stand-in. */
    @Test
    fun fiveTabs() {
        val main = Robolectric.setupActivity(MainActivity::class.java)
        val pages = listOf(R.id.rbTab1 to GuideFragment::class.java, R.id.rbTab2 to ScienceFragment::class.java,
                R.id.rbTab3 to ServiceFragment::class.java, R.id.rbTab4 to DiscoverFragment::class.java, R.id.rbTab5 to MeFragment::class.java)
        fun page(c: Class<*>) = main.supportFragmentManager.fragments.first { c.isInstance(it) }.view!!
        // Run from the last tab, so the first tab's page must show again after being hidden.
        for ((tab, shown) in pages.reversed()) {
            main.tap(tab)
            assertEquals(listOf(shown), pages.map { it.second }.filter { page(it).isShown })
        }
        await { page(ScienceFragment::class.java).findViewById<RecyclerView>(R.id.rv_learn).adapter!!.itemCount > 0 }
        // Not awaited: the five service entries are there as soon as the page is.
        assertEquals(5, (page(ServiceFragment::class.java).findViewById<RecyclerView>(R.id.rv).adapter as BaseQuickAdapter<*, *>).data.size)
        await { page(DiscoverFragment::class.java).findViewById<TextView>(R.id.tv_new_title).text.isNotEmpty() }
        // Nobody is logged in, so the name reads as the log-in prompt.
        assertEquals(main.getString(R.string.me_login), page(MeFragment::class.java).findViewById<TextView>(R.id.tv_name).text.toString())
    }

    /** J4, J5: a first launch fetches and keeps a device number; a later one binds the push client id to it. */
    @Test
    fun deviceNumberAndPush() {
        AppConfig.deviceno = ""
        // Touched to start the push server before the app connects to it.
        push
        Robolectric.setupActivity(MainActivity::class.java)
        await { AppConfig.deviceno.isNotBlank() }
        // The first launch only fetches the number; binding waits for a later launch.
        assertFalse(StandIn.server.calls.any { it.contains("bind_deviceno") })

        val second = Robolectric.buildActivity(MainActivity::class.java).setup()
        await { StandIn.server.calls.any { it.startsWith("POST /api/bind_deviceno") } }
        // single() also checks that exactly one push client is connected.
        val clientId = push.clients.keys.single()
        assertTrue(StandIn.server.calls.last { it.contains("bind_deviceno") }.endsWith("device_id=${AppConfig.deviceno}&client_id=$clientId"))
        second.destroy()
        // Destroying the screen drops its push connection.
        await { push.clients.isEmpty() }
    }

    /** J4: with the network down, the device number is asked for again only after a pause. */
    @Test
    fun deviceNumberWhileOffline() {
        AppConfig.deviceno = ""
        val tried = offline {
            Robolectric.setupActivity(MainActivity::class.java)
            // One second of real time passes, with the main looper run every 10 ms.
            val end = System.currentTimeMillis() + 1000
            while (System.currentTimeMillis() < end) {
                idle()
                Thread.sleep(10)
            }
        }
        // One request, or one retry after the pause; more within a second would mean no pause.
        assertTrue(tried.toString(), tried.count { it.contains("request_deviceno") } in 1..2)
    }

    /** J3: back once warns and stays; again within two seconds leaves; after two seconds it warns again. */
    @Test
    fun backTwiceLeaves() {
        val main = Robolectric.setupActivity(MainActivity::class.java)
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertEquals("再按一下返回退出", toast())
        // A real sleep past the two-second window, so the next press warns again.
        Thread.sleep(2100)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertEquals(2, ShadowToast.shownToastCount())
        assertFalse(main.isFinishing)
        // Within two seconds of the last warning, so this press leaves.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(main.isFinishing)
    }

    companion object {
        /** The push stand-in, on the port the app names (8282), once per JVM. */
        val push: PushServer by lazy { PushServer.start(8282) }
    }
}
