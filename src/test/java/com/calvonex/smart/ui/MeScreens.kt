package com.calvonex.smart.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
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
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/** Test helper for the profile, settings and "my" screens: drives screens against the stand-in server. */
object MeScreens {

    /** The clock of the throttled clicks. */
    val clock = TestScheduler()

    fun start() {
        // Computation-scheduler work, the click throttles included, runs on this clock only when
        // it is advanced.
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
        // Five seconds clears any throttle up to that length.
        clock.advanceTimeBy(5, TimeUnit.SECONDS)
        performClick()
        idle()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The latest toast's text, plain or centred. */
    fun toast(): String? {
        // A centred toast keeps its text in a custom view; a plain one keeps it in the toast text.
        val custom = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.message)
        return custom?.text?.toString() ?: ShadowToast.getTextOfLatestToast()
    }

    /** Lets the main thread run until [done] holds (the server answers on another thread). */
    fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            if (done()) return
            // Gives up after 10 s, but only after done has been checked once more.
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
    }

    /** A pass of layout, with time for posted work. */
    fun Activity.layOut() {
        val root = window.decorView
        // A full 1080 by 1920 pass, so lists bind enough rows to fill the screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /** The screen started last, checked to be [screen]. */
    fun started(screen: Class<out Activity>): Intent {
        val app = RuntimeEnvironment.getApplication()
        var intent = shadowOf(app).nextStartedActivity
        // Drains the queue so that the last screen started is checked, not the first.
        while (true) intent = shadowOf(app).nextStartedActivity ?: break
        assertEquals(screen.name, intent.component!!.className)
        return intent
    }

    /**
     * Runs [block] with every server out of reach, as on a broken network: each request is cut off
     * unanswered. Gives the first line of each request tried meanwhile.
     */
    fun offline(block: () -> Unit): List<String> {
        val tried = CopyOnWriteArrayList<String>()
        // Each connection is closed after its first line is read, so every request fails
        // unanswered.
        val down = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))
        thread(isDaemon = true) {
            // accept throws once the socket is closed, which ends the loop.
            while (!down.isClosed) try {
                down.accept().use { tried.add(it.getInputStream().bufferedReader().readLine() ?: "") }
            } catch (e: IOException) {
            }
        }
        System.setProperty("smart.server", "http://127.0.0.1:${down.localPort}")
        try {
            block()
        } finally {
            // Restored even when the block fails, so that later requests reach the museum server
            // again.
            System.setProperty("smart.server", "http://127.0.0.1:${StandIn.server.port()}")
            down.close()
        }
        return tried
    }

    /**
     * A paged list's next page asked for with the network down: its footer says it failed, and a tap
     * on the footer asks again; [next] holds once that answer has come. Call it before the list is
     * laid out at full size, so that the next page has not been asked for yet.
     */
    fun RecyclerView.retriesAFailedPage(next: () -> Boolean) {
        val failed = { findViewById<View>(R.id.load_more_load_fail_view)?.takeIf { it.isShown } }
        val atEnd = {
            scrollToPosition(adapter!!.itemCount - 1)
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
        }
        // The next page is first asked for while offline, when scrolling to the end reaches the
        // footer.
        offline { await { atEnd(); failed() != null } }
        // The tap goes to the item view that holds the footer.
        findContainingItemView(failed()!!)!!.tap()
        await { atEnd(); next() }
    }

    /** This view and all below it, in layout order. */
    fun View.tree(): List<View> =
        listOf(this) + ((this as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).tree() } } ?: emptyList())
}
