/*
 * Drives MainActivity's Me tab under Robolectric against StandIn.server, checking what the tab
 * shows and which screen each tap starts when logged out, logged in, or holding an unreadable
 * stored profile. Each test starts with MeScreens.start() and ends with RxJavaPlugins.reset().
 * meTab() builds the activity, picks the tab by clicking its radio button and returns MeFragment's
 * view. The private View extensions then lay out, tap and read that view, and results that arrive
 * later are checked inside await blocks.
 */
package com.calvonex.smart.ui.act

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.calvonex.smart.R
import com.calvonex.smart.StandIn
import com.calvonex.smart.app.AppConfig
import com.calvonex.smart.ui.MeScreens
import com.calvonex.smart.ui.MeScreens.await
import com.calvonex.smart.ui.MeScreens.layOut
import com.calvonex.smart.ui.MeScreens.started
import com.calvonex.smart.ui.MeScreens.logIn
import com.calvonex.smart.ui.MeScreens.tap
import com.calvonex.smart.ui.MeScreens.tree
import com.calvonex.smart.ui.frg.MeFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.Proxy
import java.net.URL

/** Issue 10, jobs 1, 2 and 5: the Me tab of MainActivity, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class MeTabJobsTest {

    /**
     * The Robolectric application, used for string resources and for writing the profile file
     * directly.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = MeScreens.start()

    /**
     * Resetting the RxJava plugin hooks after every test keeps a hook installed in one test from
     * reaching the next.
     */
    @After
    fun tearDown() = RxJavaPlugins.reset()

    /** Jobs 1 and 2: logged out the tab offers log-in; logged in it shows the user and opens the profile, password and settings; log-out resets it. */
    @Test
    fun meTabFollowsTheAccount() {
        // The tab is built before logIn(), so the first checks see the log-in label and both
        // entries must lead to LoginActivity.
        val main = meTab()
        assertEquals("登录/注册", main.text(R.id.tv_name))
        main.tap(R.id.tv_collection)
        started(LoginActivity::class.java)
        main.tap(R.id.ll_user)
        started(LoginActivity::class.java)

        logIn()
        // The tab is laid out again without being rebuilt, so it must pick up the login by itself
        // and then show the phone number as the name.
        main.layOut()
        assertEquals("13800138000", main.text(R.id.tv_name))
        main.tap(R.id.ll_user)
        started(UserActivity::class.java)
        main.tap(R.id.tv_password)
        assertEquals("13800138000", started(SetNewPasswordFormSettingActivity::class.java).getStringExtra(SetNewPasswordFormSettingActivity.ACCOUNT))
        main.tap(R.id.tv_collection)
        assertEquals(MyContentActivity.TYPE_COLLECTION, started(MyContentActivity::class.java).getIntExtra(MyContentActivity.TYPE, -1))

        main.tap(R.id.tv_settings)
        // SettingsActivity is built from the very intent the tab started. Logging out there must
        // finish it and turn the same tab back to the log-in label.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, started(SettingsActivity::class.java)).setup().get()
        settings.tap(R.id.btn_exit_login)
        await { settings.isFinishing }
        assertEquals("登录/注册", main.text(R.id.tv_name))
    }

    /** Job 1: the unread-message count shows on 我的消息 while logged in. */
    @Test
    fun unreadCount() {
        logIn()
        val main = meTab()
        // The count comes from a server answer after the tab is shown, so visibility is awaited
        // before the text is read.
        await { main.findViewById<View>(R.id.tv_message_count).visibility == View.VISIBLE }
        assertEquals("2", main.text(R.id.tv_message_count))
    }

    /** Job 5: the browsing record, newest first, paged by 20; an entry opens its exhibit. */
    @Test
    fun browsingRecord() {
        logIn()
        // Visits to exhibits 4 and then 9 are recorded over plain HTTP with no proxy, so a
        // newest-first record must put exhibit 9 at position 0.
        for (id in listOf(4, 9)) URL("http://127.0.0.1:${StandIn.server.port()}/api/visit_exhibit?exhibit_id=$id&api_token=${AppConfig.api_token}")
                .openConnection(Proxy.NO_PROXY).getInputStream().close()
        val main = meTab()
        val grid = main.findViewById<RecyclerView>(R.id.recyclerView)
        await { (grid.adapter as BaseQuickAdapter<*, *>).data.size == 2 }
        // The first page request must ask for skip=0&take=20.
        assertTrue(StandIn.server.calls.any { it.startsWith("GET /api/my_looked?") && it.contains("skip=0&take=20") })
        main.layOut()
        val first = grid.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("傅科摆", first.findViewById<TextView>(R.id.tv_title).text.toString())
        first.tap()
        assertEquals(9, started(DetailActivity::class.java).getIntExtra("exhibitId", 0))
    }

    /** Job 5: an empty browsing record shows its empty view again each time the tab comes back. */
    @Test
    fun emptyRecordOnReturn() {
        logIn()
        val main = meTab()
        val activity = main.context as MainActivity
        val grid = main.findViewById<RecyclerView>(R.id.recyclerView)
        // singleOrNull gives null when no TextView in the list shows service_empty, or when more
        // than one does.
        val empty = { grid.tree().filterIsInstance<TextView>().singleOrNull { it.text == app.getString(R.string.service_empty) } }
        // Layout runs inside each check so the empty view gets attached before it is looked for.
        await { activity.layOut(); empty() != null }
        val first = empty()
        activity.findViewById<RadioButton>(R.id.rbTab1).performClick()
        activity.layOut()
        activity.findViewById<RadioButton>(R.id.rbTab5).performClick()
        // The identity test (!==) requires a new empty view after returning to the tab; the one
        // kept from the first visit does not pass.
        await { activity.layOut(); empty().let { it != null && it !== first } }
        // Only one child may remain, so returning must not stack empty views.
        assertEquals(1, grid.childCount)
    }

    /** Jobs 1 and 2: a stored profile that no longer reads counts as logged out. */
    @Test
    fun unreadableProfile() {
        // Mode 0 writes a private file; it holds bytes that do not form a profile, and it is
        // written before any activity exists.
        app.openFileOutput("logined@profile", 0).use { it.write("not a profile".toByteArray()) }
        assertEquals("登录/注册", meTab().text(R.id.tv_name))
    }

    /** MainActivity with the Me tab chosen, as a user chooses it; the tab's view. */
    private fun meTab(): View {
        val main = Robolectric.setupActivity(MainActivity::class.java)
        main.findViewById<RadioButton>(R.id.rbTab5).performClick()
        main.layOut()
        // The fragment is found by its class name as tag; the !! fail the test if MeFragment was
        // never added or has no view.
        return main.supportFragmentManager.findFragmentByTag(MeFragment::class.java.name)!!.view!!
    }

    /**
     * The cast holds because every view here belongs to an activity built in this test.
     */
    private fun View.layOut() = (context as Activity).layOut()

    private fun View.tap(id: Int) = findViewById<View>(id).tap()

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

}
