package com.calvonex.smart.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.calvonex.smart.R
import com.calvonex.smart.StandIn
import com.calvonex.smart.account.AccountTool
import com.calvonex.smart.ui.act.LoginActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.concurrent.TimeUnit

/** Test helper for the profile, settings and "my" screens: drives screens against the stand-in server. */
object MeScreens {

    /** The clock of the throttled clicks. */
    val clock = TestScheduler()

    fun start() {
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        StandIn.server.reset()
    }

    /** Logs in through the log-in screen. */
    fun logIn(username: String = "13800138000", password: String = "123456") {
        val login = Robolectric.setupActivity(LoginActivity::class.java)
        login.type(R.id.et_username, username)
        login.type(R.id.et_password, password)
        login.tap(R.id.btn_login)
        await { login.isFinishing }
        assertTrue(AccountTool.isLogined())
    }

    fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    fun Activity.tap(id: Int) = findViewById<View>(id).tap()

    /** A tap a few seconds after the last, so that click filters let it through. */
    fun View.tap() {
        clock.advanceTimeBy(5, TimeUnit.SECONDS)
        performClick()
        idle()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The latest toast's text, plain or centred. */
    fun toast(): String? {
        val custom = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.message)
        return custom?.text?.toString() ?: ShadowToast.getTextOfLatestToast()
    }

    /** Lets the main thread run until [done] holds (the server answers on another thread). */
    fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            if (done()) return
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
    }

    /** A pass of layout, with time for posted work. */
    fun Activity.layOut() {
        val root = window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /** The screen started last, checked to be [screen]. */
    fun started(screen: Class<out Activity>): Intent {
        val app = RuntimeEnvironment.getApplication()
        var intent = shadowOf(app).nextStartedActivity
        while (true) intent = shadowOf(app).nextStartedActivity ?: break
        assertEquals(screen.name, intent.component!!.className)
        return intent
    }

    /** This view and all below it, in layout order. */
    fun View.tree(): List<View> =
        listOf(this) + ((this as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).tree() } } ?: emptyList())
}
