/*
 * Opens MyContentActivity the way the Me tab does, with a TITLE and a TYPE extra, and checks each
 * type's tabs, lists, row taps and dialogs against StandIn.server. Data is seeded first through
 * api(), which calls the server over HTTP and requires a reply with status 1. open() returns the
 * ActivityController so that a test can also pause and resume the screen. tab(), page(),
 * pageView() and pageFragment() reach the ViewPager page now shown, and rows() and row() read its
 * RecyclerView. Results that come from the server after a tap are checked inside await blocks.
 */
package com.calvonex.smart.ui.act

import android.app.Activity
import android.content.Intent
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.calvonex.smart.R
import com.calvonex.smart.StandIn
import com.calvonex.smart.app.AppConfig
import com.calvonex.smart.ui.MeScreens
import com.calvonex.smart.ui.MeScreens.await
import com.calvonex.smart.ui.MeScreens.retriesAFailedPage
import com.calvonex.smart.ui.MeScreens.layOut
import com.calvonex.smart.ui.MeScreens.started
import com.calvonex.smart.ui.MeScreens.logIn
import com.calvonex.smart.ui.MeScreens.tap
import com.calvonex.smart.ui.MeScreens.toast
import com.calvonex.smart.ui.MeScreens.tree
import com.calvonex.smart.ui.frg.MyActivityFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.flyco.tablayout.SlidingTabLayout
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.net.Proxy
import java.net.URL

/** Issue 10, jobs 3 and 4: my collections, likes, comments, messages and bookings in MyContentActivity, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class MyContentJobsTest {

    /**
     * The Robolectric application, used to build intents and to read titles from string resources.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = MeScreens.start()

    @After
    fun tearDown() = RxJavaPlugins.reset()

    /** Job 3: collections and likes by tab, each row opening its exhibit or article. */
    @Test
    fun collectionsAndLikes() {
        logIn("visitor@museum.example", "abc123")
        // Likes exhibit 5 with type=2 so that the like list has an exhibit row to show.
        api("do_like?exhibit_id=5&type=2")

        val collections = open(R.string.me_collection, MyContentActivity.TYPE_COLLECTION).get()
        val exhibits = collections.page()
        await { exhibits.rows() == 1 }
        assertEquals("卫星展台", exhibits.row(0).text(R.id.tv_title))
        // The collection request for the first tab must carry type=2 together with the first page
        // of 20.
        assertTrue(StandIn.server.calls.any { it.startsWith("GET /api/my_collection?") && it.contains("type=2&skip=0&take=20") })
        exhibits.row(0).tap()
        assertEquals(5, started(DetailActivity::class.java).getIntExtra("exhibitId", 0))

        val likes = open(R.string.me_like, MyContentActivity.TYPE_LIKE).get()
        await { likes.page().rows() == 1 }
        assertEquals("长征火箭", likes.page().row(0).text(R.id.tv_title))
        // Each tab has its own list, so page() is read again after switching.
        likes.tab(1)
        val news = likes.page()
        await { news.rows() == 1 }
        assertEquals("新春科普嘉年华开幕", news.row(0).text(R.id.tv_title))
        news.row(0).tap()
        assertEquals(1, started(NewsDetailActivity::class.java).getIntExtra(NewsDetailActivity.ARTICLE_ID, 0))
    }

    /** Job 3: my comments come in pages of 20 with their review state; an article comment opens its article. */
    @Test
    fun commentsPaged() {
        logIn("visitor@museum.example", "abc123")
        // Adds 21 comments on exhibit 2. The test then expects 22 rows in all, which takes a
        // second page of 20.
        repeat(21) { api("exhibit_comment?exhibit_id=2&comment=c$it") }

        val screen = open(R.string.me_comment, MyContentActivity.TYPE_COMMENT).get()
        val exhibits = screen.page()
        // rows() counts adapter data, so a load-more footer does not count toward the 20.
        await { exhibits.rows() >= 20 }
        // The second page is reached through retriesAFailedPage; its request must then use
        // skip=20&take=20.
        exhibits.retriesAFailedPage { exhibits.rows() == 22 }
        assertEquals("敦煌飞天", exhibits.row(0).text(R.id.tv_title))
        // Row 0 must read as under review while row 21 reads as approved, so each row's status
        // follows its own comment.
        assertEquals("审核中", exhibits.row(0).text(R.id.tv_status))
        assertTrue(StandIn.server.calls.any { it.startsWith("GET /api/my_comment?") && it.contains("skip=20&take=20") })
        assertEquals("已通过", exhibits.row(21).text(R.id.tv_status))

        screen.tab(1)
        val news = screen.page()
        await { news.rows() == 1 }
        assertEquals("带孩子去了，很热闹。", news.row(0).text(R.id.tv_content))
        assertEquals("已通过", news.row(0).text(R.id.tv_status))
        news.row(0).tap()
        assertEquals(1, started(NewsDetailActivity::class.java).getIntExtra(NewsDetailActivity.ARTICLE_ID, 0))
    }

    /** Job 3: my messages, newest first; a message opens its page. Logged out, the entry sends to log-in. */
    @Test
    fun messages() {
        // Logged out, building the screen alone must start LoginActivity; the returned controller
        // is not used.
        open(R.string.me_message, MyContentActivity.TYPE_MESSAGE)
        started(LoginActivity::class.java)

        logIn()
        val list = open(R.string.me_message, MyContentActivity.TYPE_MESSAGE).get().findViewById<RecyclerView>(R.id.recyclerView)
        await { list.rows() == 2 }
        assertEquals("元旦开放时间调整", list.row(0).text(R.id.tv_title))
        list.row(0).tap()
        val page = started(HomeWebActivity::class.java)
        assertEquals("元旦开放时间调整", page.getStringExtra("HomeWebActivity:TITLE"))
        // The tapped message's title and url pass to HomeWebActivity as two string extras under
        // these literal keys.
        assertEquals("http://media.museum.example/notice/1.html", page.getStringExtra("HomeWebActivity:URL"))
    }

    /** Job 4: the ticket page, my sign-ups (cancel one whole, its detail, cancel a chosen person), and the tour lookup. */
    @Test
    fun bookings() {
        logIn()
        // Two sign-ups are made for activity 1, at times 11 and 12. %5B%5D is the URL-encoded []
        // of the array parameters, and the second sign-up adds a child.
        api("active_order?active_id=1&active_time_id=11&contact_phone=13800138000&toi_username%5B%5D=A&toi_card_num%5B%5D=1")
        api("active_order?active_id=1&active_time_id=12&contact_phone=13800138000&toi_username%5B%5D=B&toi_card_num%5B%5D=2&children_username%5B%5D=C")

        val controller = open(R.string.me_reservation, MyContentActivity.TYPE_RESERVATION)
        val screen = controller.get()
        // The first tab is a web page, so exactly one WebView must be in its tree.
        val web = screen.pageView().tree().filterIsInstance<WebView>().single()
        assertEquals("http://ticket.exhibit-hall.example/ticket_wap/dist/?p=i#/", shadowOf(web).lastLoadedUrl)

        screen.tab(1)
        val list = screen.page()
        await { list.rows() == 2 }
        assertEquals("报名成功", list.row(1).text(R.id.tv_status))
        list.row(1).findViewById<View>(R.id.tv_cancel).tap()
        val signUps = screen.pageFragment() as MyActivityFragment
        // The confirm dialog is looked up in the fragment's child manager, not the activity's.
        signUps.childFragmentManager.dialogView().findViewById<View>(R.id.btn_confirm).tap()
        // Both rows stay listed after the cancel; only the status of row 1 changes.
        await { list.rows() == 2 && list.row(1).text(R.id.tv_status) == "已取消" }
        assertTrue(list.row(1).findViewById<View>(R.id.tv_cancel).visibility != View.VISIBLE)

        list.row(0).tap()
        val detail = Robolectric.buildActivity(MyActivityOrderDetailActivity::class.java, started(MyActivityOrderDetailActivity::class.java)).setup().get()
        val people = detail.findViewById<RecyclerView>(R.id.rv_user)
        await { people.rows() == 2 }
        assertTrue(detail.findViewById<TextView>(R.id.tv_num).text.startsWith("报名编号:HD"))
        // The first tap on cancel turns the detail into choose mode, which changes the button text
        // and leaves the second person's check hidden. The second tap, with nobody chosen, must
        // only toast.
        detail.tap(R.id.tv_cancel)
        assertEquals("确认选择", detail.findViewById<TextView>(R.id.tv_cancel).text)
        assertTrue(people.row(1).findViewById<View>(R.id.iv_check).visibility != View.VISIBLE)
        detail.tap(R.id.tv_cancel)
        assertEquals("请选择", toast())
        // Choosing person 0 lets the next cancel tap open the confirm dialog.
        people.row(0).findViewById<View>(R.id.iv_check).tap()
        detail.tap(R.id.tv_cancel)
        detail.supportFragmentManager.dialogView().findViewById<View>(R.id.btn_confirm).tap()
        await { people.row(0).text(R.id.tv_status) == "已退票" }
        // Once the refund is done, the button returns to its first label.
        assertEquals("取消报名", detail.findViewById<TextView>(R.id.tv_cancel).text)

        // The order_log count is taken before pause and resume, so the later check proves that
        // resuming sends a new request instead of seeing an old one.
        val asked = StandIn.server.calls.count { it.startsWith("GET /api/order_log?") }
        controller.pause().resume()
        await { StandIn.server.calls.count { it.startsWith("GET /api/order_log?") } > asked }

        screen.tab(2)
        val lookup = screen.pageView()
        // The lookup form takes an ID number and a phone number; submitting them must start
        // JJYYActivity.
        lookup.findViewById<EditText>(R.id.etNum).setText("620102198801011111")
        lookup.findViewById<EditText>(R.id.etPhone).setText("13911112222")
        lookup.findViewById<View>(R.id.button2).tap()
        started(JJYYActivity::class.java)
    }

    /** MyContentActivity as the Me tab starts it. */
    private fun open(title: Int, type: Int): ActivityController<MyContentActivity> {
        // The title goes in as text and the type as an int; the screen must show the same title in
        // tv_title.
        val intent = Intent(app, MyContentActivity::class.java).putExtra(MyContentActivity.TITLE, app.getString(title)).putExtra(MyContentActivity.TYPE, type)
        val controller = Robolectric.buildActivity(MyContentActivity::class.java, intent).setup()
        controller.get().layOut()
        assertEquals(app.getString(title), controller.get().findViewById<TextView>(R.id.tv_title).text)
        return controller
    }

    /** Chooses tab [i] of the screen's tab strip, as a tap on it does. */
    private fun Activity.tab(i: Int) {
        // Relayout after selecting lets the pager's new page get its view before it is read.
        findViewById<SlidingTabLayout>(R.id.slidingTabs).getTabAt(i)!!.select()
        layOut()
    }

    /**
     * The page is whatever the adapter's getItem gives for the pager's current item.
     */
    private fun Activity.pageFragment() = findViewById<ViewPager>(R.id.viewpager).let { (it.adapter as FragmentPagerAdapter).getItem(it.currentItem) }

    private fun Activity.pageView() = pageFragment().view!!

    /** The list of the tab shown. */
    private fun Activity.page() = pageView().findViewById<RecyclerView>(R.id.recyclerView)

    /** How many items the list holds (no footer). */
    private fun RecyclerView.rows() = (adapter as BaseQuickAdapter<*, *>).data.size

    /** Row [i] of the list, scrolled to and laid out. */
    private fun RecyclerView.row(i: Int): View {
        try {
            // Each attempt scrolls to i, then measures and lays out at exactly 1080x1920, and
            // stops once a holder exists at position i.
            await {
                scrollToPosition(i)
                measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
                layout(0, 0, 1080, 1920)
                findViewHolderForAdapterPosition(i) != null
            }
        } catch (e: AssertionError) {
            // If await fails, the rethrown message names the row asked for, the adapter count, the
            // number of children shown, the height and their adapter positions. For example,
            // asking for row 21 gives "row 21 of 22: 9 shown, 1920px, [13, …]".
            throw AssertionError("row $i of ${adapter!!.itemCount}: ${childCount} shown, ${height}px, " + (0 until childCount).map { getChildAdapterPosition(getChildAt(it)) })
        }
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The view of the dialog shown last through this manager. */
    private fun android.support.v4.app.FragmentManager.dialogView(): View {
        // MeScreens.idle() runs before the lookup. The last fragment must be a DialogFragment with
        // a view, or the cast or the !! fails.
        MeScreens.idle()
        return (fragments.last() as DialogFragment).view!!
    }


    /** A call to the stand-in as the logged-in user, to set up what these screens list. */
    private fun api(call: String) {
        // call must already hold a query string, because the token is appended with &.
        val url = URL("http://127.0.0.1:${StandIn.server.port()}/api/$call&api_token=${AppConfig.api_token}")
        // The reply must contain "status":"1", so a refused setup call fails at once rather than
        // as a missing row later.
        assertTrue(url.openConnection(Proxy.NO_PROXY).getInputStream().reader().readText().contains("\"status\":\"1\""))
    }
}
