/*
 * Tests the Service tab, activity browsing and sign-up, and the questionnaire row under
 * Robolectric. MeScreens supplies start-up, login, typing, waiting and toasts, and StandIn.server
 * supplies data and a record of calls. The private View.tap asserts that the view is shown, moves
 * MeScreens.clock 5 seconds and idles after the click, so each tap is one a user could make.
 * rows() lays out the whole window at a fixed size and returns only the shown children, so row
 * indexes count visible items. form(id) walks from an activity's detail through the notice and
 * session sheet to the ActivityWrite form, and returns once that form has requested its contacts.
 */
package com.calvonex.smart.ui.act

import android.app.Activity
import android.content.Intent
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import android.widget.ViewAnimator
import com.calvonex.smart.R
import com.calvonex.smart.StandIn
import com.calvonex.smart.ui.MeScreens
import com.calvonex.smart.ui.MeScreens.await
import com.calvonex.smart.ui.MeScreens.idle
import com.calvonex.smart.ui.MeScreens.logIn
import com.calvonex.smart.ui.MeScreens.retriesAFailedPage
import com.calvonex.smart.ui.MeScreens.toast
import com.calvonex.smart.ui.MeScreens.type
import com.calvonex.smart.ui.frg.MyActivityFragment
import com.calvonex.smart.ui.frg.ServiceFragment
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The Service tab's jobs (issue 11): the tab, activity sign-up (V1–V4), the questionnaire, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ServiceTabJobsTest {

    @Before
    fun setUp() = MeScreens.start()

    /**
     * Resets RxJava's plugin hooks after each test, so a scheduler installed during one test does
     * not carry over.
     */
    @After
    fun tearDown() = RxJavaPlugins.reset()

    /** Job 1: the tab shows the banner and five rows; each row opens its screen, the banner the ticket page. */
    @Test
    fun theTab() {
        // Row 0 of the tab is the banner, so the service names are compared after dropping it.
        val (main, rows) = openTab()
        assertEquals(listOf("活动预约", "交通信息", "调查问卷", "参观指南", "讲解预约"), rows.drop(1).map { it.text(R.id.tvName) })
        val screens = listOf(AllActivity::class.java, TrafficActivity::class.java, HomeWebActivity::class.java, HomeWebActivity::class.java, ExplainActivity::class.java)
        // Service row n+1 must start screens[n]; the questionnaire and guide rows both open
        // HomeWebActivity. The await is needed because the questionnaire row starts its screen
        // only after a server reply.
        for ((n, screen) in screens.withIndex()) {
            rows[n + 1].tap()
            await { shadowOf(main).peekNextStartedActivity() != null }
            assertEquals(screen.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
        // The banner image in row 0 opens WebActivity directly, so no wait is needed.
        rows[0].findViewById<View>(R.id.banner_image).tap()
        assertEquals(WebActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    /** Job 4: the questionnaire row opens the first questionnaire's page; with none open, it says there is none. */
    @Test
    fun questionnaire() {
        val (main, rows) = openTab()
        // Index 3 is the questionnaire row, because index 0 is the banner.
        rows[3].tap()
        await { shadowOf(main).peekNextStartedActivity() != null }
        val page = shadowOf(main).nextStartedActivity
        // The page gets its title and URL from extras; the URL is built from the first
        // questionnaire, which has id 1.
        assertEquals("调查问卷", page.getStringExtra("HomeWebActivity:TITLE"))
        assertEquals("http://test.museum.example/question/1.html", page.getStringExtra("HomeWebActivity:URL"))
        // With entry 0 of the questions table removed, the same tap must answer with the
        // empty-data toast instead of a page.
        StandIn.server.museum().table("questions").remove(0)
        rows[3].tap()
        await { toast() == "暂无数据" }
    }

    /** V1, V2: the paged list, an activity's notice and sessions, the places left of the picked one. */
    @Test
    fun browseActivitiesAndChooseASession() {
        val all = Robolectric.setupActivity(AllActivity::class.java)
        val list = all.findViewById<RecyclerView>(R.id.recyclerView)
        // Waits for the first page to arrive before the paging check.
        await { (list.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() }
        // The condition passed in is that a page-2 request for active_list was made; how a page
        // fails and is retried is up to MeScreens.
        list.retriesAFailedPage { calls().any { it.contains("active_list") && it.contains("page=2") } }
        // Only rows with a tvTitle count as activities; 3 is the count the server's data gives.
        assertEquals(3, list.rows().count { it.findViewById<View>(R.id.tvTitle) != null })
        assertEquals("亲子天文夜", list.row(1).text(R.id.tvTitle))
        assertEquals("亲子活动", list.row(1).text(R.id.tvName))
        assertEquals("已结束", list.row(2).text(R.id.tvState))
        // Tapping row 1 starts ActivityDetailsActivity, which is then built from that intent.
        list.row(1).tap()

        val details = Robolectric.buildActivity(ActivityDetailsActivity::class.java, shadowOf(all).nextStartedActivity).setup().get()
        await { details.text(R.id.tvTop) == "亲子天文夜" }
        assertEquals("6—12岁", details.text(R.id.tvANum))
        // The first btn tap shows a notice dialog; its confirm button brings up the session sheet,
        // so dialog() is read again after it.
        details.tap(R.id.btn)
        assertEquals("请携带身份证件。", details.dialog().text(R.id.tvContent))
        details.dialog().findViewById<View>(R.id.btn_confirm).tap()
        val sheet = details.dialog()
        sheet.findViewById<View>(R.id.btnBM).tap()
        // Booking with no session picked is refused; after session 0 is picked, the sheet shows
        // that session's places left.
        assertEquals("请选择参观场次", toast())
        sheet.findViewById<RecyclerView>(R.id.recylerView).row(0).tap()
        assertEquals("余票 8", sheet.text(R.id.tvTicketNum))
        sheet.findViewById<View>(R.id.btnBM).tap()
        // Without a login, booking from the sheet sends the user to LoginActivity instead of the
        // form.
        assertEquals(LoginActivity::class.java.name, shadowOf(details).nextStartedActivity.component!!.className)
    }

    /** V3, V3b, V4: visitors typed in and picked from contacts (added, edited, deleted on the server), submitted. */
    @Test
    fun signUpWithContacts() {
        // After logIn, the form shows the logged-in phone number in tvPhone.
        logIn()
        val form = form(1)
        assertEquals("手机号码:13800138000", form.text(R.id.tvPhone))
        // tvAdd opens the typed-in visitor fields, and btnWrite adds the adult to the form's list.
        form.tap(R.id.tvAdd)
        form.type(R.id.etAdultName, "张三")
        form.type(R.id.etAdultNum, "620102198001011234")
        form.tap(R.id.btnWrite)

        // imbAdd opens the contacts sheet, and reAddN opens the fields for a new contact, saved
        // with btnChangeOk. The await holds until the sheet shows again with 3 contacts.
        form.tap(R.id.imbAdd)
        form.dialog().findViewById<View>(R.id.reAddN).tap()
        form.type(R.id.etChangeName, "李四")
        form.type(R.id.etChangeNum, "620102198502021234")
        form.tap(R.id.btnChangeOk)
        await { form.contacts() && form.dialog().findViewById<RecyclerView>(R.id.recylerViewN).rows().size == 3 }
        // Contact 2 is the one just added; only its name is changed, and the check after shows
        // that its ID number is kept.
        form.contact(2).findViewById<View>(R.id.imgChange).tap()
        form.type(R.id.etChangeName, "李思")
        form.tap(R.id.btnChangeOk)
        await { form.contacts() && form.contact(2).text(R.id.tvDialogName) == "李思" }
        assertEquals("身份证  620102198502021234", form.contact(2).text(R.id.tvIdCard))
        // Deleting contact 1 leaves 2 contacts, which moves the edited one to index 1, where it is
        // selected.
        form.contact(1).findViewById<View>(R.id.imgDelete).tap()
        await { form.dialog().findViewById<RecyclerView>(R.id.recylerViewN).rows().size == 2 }
        form.contact(1).findViewById<View>(R.id.imgSelect).tap()
        form.dialog().findViewById<View>(R.id.tvOk).tap()
        // The typed-in adult and the picked contact both end up as visitors, in that order.
        assertEquals(listOf("张三", "李思"), form.findViewById<RecyclerView>(R.id.recyclerView).rows().map { it.text(R.id.tvName) })

        // btnNext shows the confirm step and btnDone sends the order. The POST is form-encoded, so
        // %5B%5D is the [] of the array field that must carry the edited contact's ID number.
        form.tap(R.id.btnNext)
        assertEquals("信息确认", form.text(R.id.tvTitle))
        form.tap(R.id.btnDone)
        await { form.text(R.id.tvTitle) == "报名结果" }
        assertTrue(calls().any { it.startsWith("POST /api/active_order") && it.contains("toi_card_num%5B%5D=620102198502021234") })
        // btnCheck opens the user's orders; the MyActivityFragment sits in the child fragment
        // manager of the first fragment, and its list must hold only the activity just booked.
        form.tap(R.id.btnCheck)
        val mine = Robolectric.buildActivity(MyContentActivity::class.java, shadowOf(form).nextStartedActivity).setup().get()
        assertEquals("我的预约", mine.text(R.id.tv_title))
        mine.findViewById<ViewPager>(R.id.viewpager).currentItem = 1
        val orders = mine.supportFragmentManager.fragments[0].childFragmentManager.fragments.filterIsInstance<MyActivityFragment>()[0]
        await { orders.requireView().findViewById<RecyclerView>(R.id.recyclerView).rows().mapNotNull { it.findViewById<TextView>(R.id.tv_title)?.text?.toString() } == listOf("机器人编程体验") }
        // btnContinue brings the form back to its first step with the visitors cleared, so btnNext
        // is then refused for having none.
        form.tap(R.id.btnContinue)
        assertEquals(0, form.findViewById<ViewAnimator>(R.id.viewAniSecond).displayedChild)
        form.tap(R.id.btnNext)
        assertEquals("请添加参观者", toast())
        // A fresh form reads the contacts from the server again: the deleted one is gone, and the
        // edited name is kept.
        val again = form(1)
        again.tap(R.id.imbAdd)
        assertEquals(listOf("王小明", "李思"), again.dialog().findViewById<RecyclerView>(R.id.recylerViewN).rows().map { it.text(R.id.tvDialogName) })
    }

    /** V3: names and ID numbers must be filled; a parent-child sign-up takes one adult and one child. */
    @Test
    fun visitorChecks() {
        logIn()
        // Activity 2 is opened with IS_TYPE 2, which gives the form its parent-child fields for an
        // adult and a child.
        val form = form(2)
        form.tap(R.id.tvAdd)
        // With every field empty, one toast is shown for each missing person; showedToast checks
        // both, while toast() would give only the latest.
        form.tap(R.id.btnWrite)
        assertTrue(ShadowToast.showedToast("成人姓名或者证件号不能为空") && ShadowToast.showedToast("儿童姓名或者证件号不能为空"))
        form.type(R.id.etAdultName, "张三")
        form.type(R.id.etAdultNum, "620102198001011234")
        form.type(R.id.etChildName, "张小")
        form.type(R.id.etChildNum, "620102201801011234")
        form.tap(R.id.btnWrite)
        val visitors = form.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(listOf("成人信息", "儿童信息"), visitors.rows().map { it.text(R.id.tvMsg) })
        // Deleting through row 0 brings back reAdd, so visitors can be added again.
        visitors.row(0).findViewById<View>(R.id.childDelet).tap()
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.reAdd).visibility)

        form.tap(R.id.imbAdd)
        // Contact 0 is listed with its name followed by an adult label.
        assertEquals("王小明   成人", form.contact(0).text(R.id.tvDialogName))
        form.contact(0).findViewById<View>(R.id.imgSelect).tap()
        form.dialog().findViewById<View>(R.id.tvOk).tap()
        // One adult picked alone is not a full parent-child set, so the pick is refused with a
        // toast and the visitor list stays hidden.
        assertEquals("请添加一个成人一个儿童", toast())
        assertEquals(View.GONE, visitors.visibility)

        // the adult typed in alone, then the child picked from the contacts: the pair is complete
        form.tap(R.id.tvAdd)
        form.type(R.id.etAdultName, "张三")
        form.type(R.id.etAdultNum, "620102198001011234")
        form.tap(R.id.btnWrite)
        form.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        form.tap(R.id.imbAdd)
        form.contact(0).findViewById<View>(R.id.imgSelect).tap()
        // Both contacts are selected, yet the list must end with exactly one adult entry and one
        // child entry.
        form.contact(1).findViewById<View>(R.id.imgSelect).tap()
        form.dialog().findViewById<View>(R.id.tvOk).tap()
        assertEquals(listOf("成人信息", "儿童信息"), visitors.rows().map { it.text(R.id.tvMsg) })
    }

    /** The main screen with the Service tab chosen as a user chooses it, and the tab's rows: the banner, then the services. */
    private fun openTab(): Pair<Activity, List<View>> {
        // rbTab3 is the Service tab's radio button; the tap idles, so the fragment switch is done
        // before it is looked up.
        val main = Robolectric.setupActivity(MainActivity::class.java)
        main.tap(R.id.rbTab3)
        val tab = main.supportFragmentManager.fragments.filterIsInstance<ServiceFragment>()[0]
        return main to tab.requireView().findViewById<RecyclerView>(R.id.rv).rows()
    }

    /** The sign-up form of activity [id], opened from its detail's session sheet as a logged-in user. */
    private fun form(id: Int): Activity {
        // Contact-list calls are counted before the form opens, so the wait at the end passes only
        // on this form's own request and not on an earlier one.
        val loads = calls().count { it.contains("top_contacts_list") }
        val intent = Intent(RuntimeEnvironment.getApplication(), ActivityDetailsActivity::class.java)
                .putExtra(ActivityDetailsActivity.ACTIVE_ID, id).putExtra(ActivityDetailsActivity.IS_TYPE, if (id == 2) 2 else 1)
        val details = Robolectric.buildActivity(ActivityDetailsActivity::class.java, intent).setup().get()
        // Waits until the detail shows its open state and has fetched the session times; otherwise
        // the sheet would have no row to pick.
        await { details.text(R.id.btn) == "报名中" && calls().any { it.contains("time_list") } }
        details.tap(R.id.btn)
        details.dialog().findViewById<View>(R.id.btn_confirm).tap()
        details.dialog().findViewById<RecyclerView>(R.id.recylerView).row(0).tap()
        details.dialog().findViewById<View>(R.id.btnBM).tap()
        val form = Robolectric.buildActivity(ActivityWrite::class.java, shadowOf(details).nextStartedActivity).setup().get()
        await { calls().count { it.contains("top_contacts_list") } > loads }
        return form
    }

    /** A tap on a view a user can see. */
    private fun View.tap() {
        // The isShown check stops a test from clicking a view that a user could not reach.
        assertTrue("not on screen", isShown)
        // Moves MeScreens.clock 5 seconds before each click, so quick taps are spaced apart in
        // that clock's time.
        MeScreens.clock.advanceTimeBy(5, TimeUnit.SECONDS)
        performClick()
        // Runs work posted by the click, so its results show before the next step.
        idle()
    }

    private fun Activity.tap(id: Int) = findViewById<View>(id).tap()

    /** The calls the stand-in has had so far. */
    private fun calls() = StandIn.server.calls

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The view of the dialog shown last. */
    private fun Activity.dialog(): View {
        idle()
        // A dialog fragment's views live in its own window, so the decor view of the last
        // DialogFragment's dialog is returned rather than a view of the activity.
        return (this as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last().dialog!!.window!!.decorView
    }

    /** The number of contacts in the contacts sheet, once it shows. */
    private fun Activity.contacts() = (this as FragmentActivity).supportFragmentManager.fragments.isNotEmpty() &&
            dialog().findViewById<RecyclerView>(R.id.recylerViewN).rows().isNotEmpty()

    /**
     * Index i counts only the shown rows of the contacts list, as rows() returns them.
     */
    private fun Activity.contact(i: Int) = dialog().findViewById<RecyclerView>(R.id.recylerViewN).row(i)

    /** The rows on screen, once laid out. */
    private fun RecyclerView.rows(): List<View> {
        // Laying out the root view, which is the dialog's decor when the list sits in a dialog, at
        // 1080 by 1920 gives every view a size; only shown children are kept.
        idle()
        rootView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rootView.layout(0, 0, 1080, 1920)
        return (0 until childCount).map { getChildAt(it) }.filter { it.isShown }
    }

    /**
     * i is a position among the shown children, not an adapter position.
     */
    private fun RecyclerView.row(i: Int) = rows()[i]
}
