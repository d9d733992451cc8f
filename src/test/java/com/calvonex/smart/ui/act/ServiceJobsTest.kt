/*
 * Drives the Service tab's screens under Robolectric against StandIn.server. Each test builds an
 * activity, taps views through the private helpers, and then builds the next screen from the
 * intent the tap recorded, read with shadowOf(...).nextStartedActivity. The helpers idle the main
 * looper after each click so that posted work and toasts land before the next assertion. row()
 * forces a measure and layout so the RecyclerView creates view holders. setUp resets the server
 * before each test, and tearDown undoes the scheduler override and the isBack flag, which the
 * tests change.
 */
package com.calvonex.smart.ui.act

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import com.calvonex.smart.R
import com.calvonex.smart.StandIn
import com.calvonex.smart.ui.MeScreens.await
import com.calvonex.smart.ui.MeScreens.toast
import com.calvonex.smart.app.isBack
import com.calvonex.smart.tool.MapUtil
import com.flyco.tablayout.SlidingTabLayout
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/**
 * The Service tab's jobs through their screens, against the museum stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class ServiceJobsTest {

    @Before
    fun setUp() {
        // Runs before every test, so the bookings, cancels and ratings that one test sends do not
        // carry into the next.
        StandIn.server.reset()
    }

    @After
    fun tearDown() {
        // getDirections swaps the computation scheduler for a TestScheduler; resetting the plugins
        // here restores the default for later tests.
        RxJavaPlugins.reset()
        // isBack is static state that the rating test leaves true; clearing it keeps the next test
        // from starting with it set.
        isBack = false
    }

    /** V9, V10, V11, V13: book an individual tour, find it by ID number and phone under 我的预约, cancel it. */
    @Test
    fun bookAGuidedTourFindItAndCancelIt() {
        // btnSingle starts the individual-tour form, which is then built from the intent that the
        // click recorded.
        val explain = Robolectric.setupActivity(ExplainActivity::class.java)
        explain.tap(R.id.btnSingle)
        val form = Robolectric.buildActivity(ExplainDetailsActivity::class.java, shadowOf(explain).nextStartedActivity).setup().get()
        val dates = form.findViewById<RecyclerView>(R.id.rvDate)
        // The dates arrive from the server asynchronously; the row taps below need the list
        // filled, and 2 is the count the server's data gives.
        await { dates.adapter!!.itemCount == 2 }
        // A submit with no date chosen must be refused with the time prompt.
        form.tap(R.id.btnSubmit)
        assertEquals("请选择预约时间", toast())
        dates.tapRow(0)
        val slots = form.findViewById<RecyclerView>(R.id.rvTime)
        // With date 0 and slot 1 picked, the submit is still refused with the same prompt; it goes
        // through only after slot 0 is picked.
        slots.tapRow(1)
        form.tap(R.id.btnSubmit)
        assertEquals("请选择预约时间", toast())
        slots.tapRow(0)
        form.type(R.id.etName, "李四")
        form.type(R.id.etCardNum, "620102198801011111")
        form.type(R.id.etPhone, "13911112222")
        form.tap(R.id.btnSubmit)
        // Name, ID number and phone are filled but card type and language are not, so the form
        // stops at its next check.
        assertEquals("请选择证件类型和语种", toast())
        form.tap(R.id.tvCardType)
        // chooser() idles and takes the list of the newest dialog fragment; row 1 of the card-type
        // list is the one asserted as 护照 below.
        form.chooser().tapRow(1)
        form.tap(R.id.tvLanguage)
        form.chooser().tapRow(0)
        assertEquals("护照", form.findViewById<TextView>(R.id.tvCardType).text.toString())
        form.tap(R.id.btnSubmit)
        // The form finishes itself once the server accepts the booking, and it leaves behind the
        // intent for JJYYDetailsActivity.
        await { form.isFinishing }
        val detail = shadowOf(form).nextStartedActivity
        assertEquals(JJYYDetailsActivity::class.java.name, detail.component!!.className)

        // The 我的预约 screen is opened directly with the reservation type, without going through the
        // tab.
        val mine = Intent(explain, MyContentActivity::class.java).putExtra(MyContentActivity.TYPE, MyContentActivity.TYPE_RESERVATION)
        val host = Robolectric.buildActivity(MyContentActivity::class.java, mine).setup().get()
        // Tab 2 holds the lookup by ID number and phone; tapping button2 with both fields empty
        // must give the empty-field toast.
        host.findViewById<SlidingTabLayout>(R.id.slidingTabs).getTabAt(2)!!.select()
        host.tap(R.id.button2)
        assertEquals("身份证和电话均不能为空", toast())
        host.type(R.id.etNum, "620102198801011111")
        host.type(R.id.etPhone, "13911112222")
        host.tap(R.id.button2)
        // A filled lookup starts JJYYActivity, whose list should hold just the order booked above.
        val list = Robolectric.buildActivity(JJYYActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.recylerView)
        await { rows.adapter!!.itemCount == 1 }
        // The screen asks for its list twice (on create and on resume); the cancel is tapped once both answers are in.
        await { StandIn.server.calls.count { it.contains("/api/order_list") } >= 2 }
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        // Row 0 must show the tour type and the slot that the form booked.
        val row = rows.row(0)
        assertEquals("个人讲解", row.text(R.id.tvTeam))
        assertEquals("讲解时段：2026-12-19 09:30-10:30", row.text(R.id.tvTime))
        // Cancel opens a confirmation dialog, and its tvConfirm sends the request. After the
        // success toast, the same row shows the cancelled status and hides its cancel button.
        row.findViewById<View>(R.id.tvCancel).performClick()
        list.chooserView().findViewById<View>(R.id.tvConfirm).performClick()
        await { toast() == "取消成功" }
        assertEquals("已取消", rows.row(0).text(R.id.tvStatus))
        assertEquals(View.GONE, rows.row(0).findViewById<View>(R.id.tvCancel).visibility)
    }

    /** V12, V14: a finished tour's detail offers a rating; the rating is sent and leads back to the list. */
    @Test
    fun viewAFinishedTourAndRateIt() {
        // The controller is kept so that pause and resume can be driven at the end; order 1 is a
        // finished tour in the server's data.
        val screen = Robolectric.buildActivity(JJYYDetailsActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), JJYYDetailsActivity::class.java).putExtra(JJYYDetailsActivity.ORDER_ID, 1)).setup()
        val detail = screen.get()
        val rows = detail.findViewById<RecyclerView>(R.id.recylerView)
        // The detail lists 9 rows for this order, and row 0 holds the order number.
        await { rows.adapter!!.itemCount == 9 }
        assertEquals("JJ202611200001", rows.row(0).text(R.id.textView17))
        assertEquals("已讲解", detail.findViewById<TextView>(R.id.tvStatus).text.toString())
        assertEquals("去评价", detail.findViewById<TextView>(R.id.button3).text.toString())
        // Because the order is finished, button3 carries the rating label, and tapping it starts
        // JjyyArticalActivity.
        detail.tap(R.id.button3)

        val rate = Robolectric.buildActivity(JjyyArticalActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        rate.findViewById<RatingBar>(R.id.ratingBar).rating = 4f
        rate.type(R.id.etContent, "讲得很好")
        rate.tap(R.id.button4)
        // Once the rating is sent, textView20 shows and button4 changes its label, so the same
        // button is tapped again to go back.
        await { rate.findViewById<View>(R.id.textView20).visibility == View.VISIBLE }
        assertEquals("返回预约列表", rate.findViewById<TextView>(R.id.button4).text.toString())
        rate.tap(R.id.button4)
        // Going back finishes the rating screen and sets isBack, which tearDown clears.
        assertTrue(rate.isFinishing && isBack)
        // Resuming the detail while isBack is set makes the detail finish too, which is how the
        // flow returns to the list.
        screen.pause().resume()
        assertTrue(detail.isFinishing)
    }

    /** V5: with no map app a toast; with Gaode alone a one-item sheet that starts its navigation. */
    @Test
    fun getDirections() {
        // Timed Rx work on the computation scheduler now runs only when the test moves this clock.
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val traffic = Robolectric.setupActivity(TrafficActivity::class.java)
        traffic.tap(R.id.button)
        assertEquals("手机未安装地图app", toast())
        // The shadow package manager now reports Gaode as installed, so the next tap finds a map
        // app.
        shadowOf(traffic.packageManager).installPackage(PackageInfo().apply { packageName = MapUtil.GAODE_PACKAGE })
        // Moves the replaced clock 3 seconds between the two taps, so work timed on it after the
        // first tap has run.
        clock.advanceTimeBy(3, TimeUnit.SECONDS)
        traffic.tap(R.id.button)
        // The sheet's root view sits inside the latest dialog's content; it must hold 2 children,
        // with the Gaode entry first.
        val sheet = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        assertEquals(2, sheet.childCount)
        sheet.getChildAt(0).performClick()
        // Clicking the Gaode entry must start an intent aimed at the Gaode package.
        assertEquals(MapUtil.GAODE_PACKAGE, shadowOf(traffic).nextStartedActivity.`package`)
    }

    /**
     * Only sets the text, without idling; the screen reads the field when the next tap runs.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * Idles the main looper after the click, so handlers posted by the click, toasts included, run
     * before the caller asserts.
     */
    private fun Activity.tap(id: Int) {
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The view of the dialog fragment shown last. */
    private fun FragmentActivity.chooserView(): View {
        // Dialog fragments are added by a posted transaction, so the looper is idled first; the
        // newest fragment is taken to be the dialog.
        shadowOf(Looper.getMainLooper()).idle()
        return (supportFragmentManager.fragments.last() as DialogFragment).view!!
    }

    private fun FragmentActivity.chooser() = chooserView().findViewById<RecyclerView>(R.id.rvChoose)

    /** Row [i] of the list, once laid out. */
    private fun RecyclerView.row(i: Int): View {
        // Lays the list out at a fixed 1080 by 1920 inside await, repeating until position i has a
        // view holder; without a layout pass, RecyclerView creates no holders for data that
        // arrived later.
        await {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
            findViewHolderForAdapterPosition(i) != null
        }
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun RecyclerView.tapRow(i: Int) {
        // The idle lets selection handlers and any refresh they post run before the next step.
        row(i).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
