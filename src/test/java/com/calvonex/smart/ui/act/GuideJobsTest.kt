package com.calvonex.smart.ui.act

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import android.widget.ViewAnimator
import com.calvonex.smart.R
import com.calvonex.smart.StandIn
import com.calvonex.smart.ui.MeScreens.await
import com.calvonex.smart.ui.MeScreens.offline
import com.calvonex.smart.app.AppConfig
import com.calvonex.smart.m.bean.RouteType
import com.calvonex.smart.qrcode.activity.CaptureActivity
import com.calvonex.smart.ui.frg.GuideFragment
import com.calvonex.stub.server.CpsServer
import com.dinuscxj.progressbar.CircleProgressBar
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.skybeacon.sdk.locate.SKYBeacon
import com.skybeacon.sdk.locate.SKYBeaconManager
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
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
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * The Guide tab and map jobs through their screens, against the museum and positioning stand-ins.
 */
@RunWith(RobolectricTestRunner::class)
class GuideJobsTest {

    /**
     * The server is started lazily on first use and is shared by all test instances in the JVM.
     */
    companion object {
        /** The positioning stand-in, on the port the app names (8284), once per JVM. */
        val cps: CpsServer by lazy { CpsServer.start(StandIn.server, 8284) }
    }

    /** Drives the click filters. */
    private val clock = TestScheduler()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The computation scheduler is swapped for the test clock, so the click filters only see
        // time pass when tap() advances it.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        // Resetting the server lets the later calls.any checks see only this test's requests.
        StandIn.server.reset()
        // Every media file reports 90 000 ms, which exhibitDetail checks as the ring's max.
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(90_000, 0) }
    }

    @After
    fun tearDown() {
        // A map left open by a test is taken through its lifecycle to destroy. It is null when no
        // map was opened.
        mapScreen?.pause()?.stop()?.destroy()
        // The beacon manager is a singleton, so beacons seen in one test would otherwise still be
        // seen in the next.
        ReflectionHelpers.getField<MutableMap<Int, SKYBeacon>>(SKYBeaconManager.getInstance(), "seen").clear()
        RxJavaPlugins.reset()
    }

    /** J6: swiping the floor cards changes the text; the mode button swaps cards and floor buttons. */
    @Test
    fun browseFloors() {
        val host = Robolectric.setupActivity(MainActivity::class.java)
        // The tab fragments must attach before the pager's page is changed.
        idle()
        host.findViewById<ViewPager>(R.id.vp).currentItem = 1
        assertTrue(host.text(R.id.tvIntro)!!.startsWith("以“科技改善生活"))
        host.tap(R.id.ivMode)
        assertEquals("展览", host.text(R.id.tvMode))
        assertEquals(1, host.findViewById<ViewAnimator>(R.id.vaMode).displayedChild)
        host.tap(R.id.ibFloor2)
        assertEquals(2, shadowOf(host).nextStartedActivity.getIntExtra("floor", 0))
        host.tap(R.id.tvMode)
        assertEquals("地图", host.text(R.id.tvMode))
    }

    /** J7, J8: a floor's halls as tabs, their exhibits as rows; play and pause a row; a row opens its detail. */
    @Test
    fun hallsAndRowAudio() {
        val list = start<GuideListActivity>(Intent().putExtra("floor", 1))
        assertEquals("1F展区", list.text(R.id.tvTitle))
        val rows = list.findViewById<RecyclerView>(R.id.recyclerView)
        await { rows?.childCount == 2 }
        val row = rows.getChildAt(0)
        assertEquals("丝路驼队", (row.findViewById<TextView>(R.id.tvName)).text)
        // The row's play button starts that exhibit's audio.
        row.findViewById<View>(R.id.ivPlay).performClick()
        idle()
        assertTrue(AppConfig.isPlaying)
        assertEquals("丝路驼队", AppConfig.playingMp3)
        // Tapping the same row's fvAnim pauses the audio.
        rows.getChildAt(0).findViewById<View>(R.id.fvAnim).performClick()
        assertFalse(AppConfig.isPlaying)
        rows.getChildAt(0).performClick()
        assertEquals(1, shadowOf(list).nextStartedActivity.getIntExtra("exhibitId", 0))
    }

    /** J9-J11, J16: the detail loads and plays, counts down, pauses; like needs a login; the video opens a viewer. */
    @Test
    fun exhibitDetail() {
        val detail = start<DetailActivity>(Intent().putExtra("exhibitId", 1))
        await { detail.text(R.id.tvTitle) == "丝路驼队" }
        assertEquals("魅力甘肃", detail.text(R.id.tvLocation))
        // The clock is only advanced once the visit request has gone out.
        await { StandIn.server.calls.any { it.contains("visit_exhibit") } }
        // Advancing 30 s plays part of the 90 s track, so progress is above zero and below max.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertEquals("丝路驼队", AppConfig.playingMp3)
        val ring = detail.findViewById<CircleProgressBar>(R.id.cp)
        assertTrue(ring.max == 90_000 && ring.progress < 90_000)
        detail.tap(R.id.ivPlayCtrl)
        assertFalse(AppConfig.isPlaying)

        detail.tap(R.id.ivLike)
        // The Guide screens show a different expiry text from the Discover screens.
        await { ShadowToast.getTextOfLatestToast() == "登录过期，请重新登录" }
        assertEquals(LoginActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
        logIn()
        val likes = detail.text(R.id.tvLike)!!.toInt()
        detail.tap(R.id.ivLike)
        await { detail.text(R.id.tvLike) == "${likes + 1}" }

        detail.tap(R.id.ivVedioPlay)
        val viewer = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, viewer.action)
        assertEquals("http://test.museum.example/video/1.mp4", viewer.dataString)
    }

    /** J9: with no network the detail doesn't load, and share and comment do nothing. */
    @Test
    fun exhibitDetailNotLoaded() {
        // lateinit is needed because the screen is assigned inside the offline lambda.
        lateinit var detail: DetailActivity
        offline {
            detail = start(Intent().putExtra("exhibitId", 1))
            await { ShadowToast.getTextOfLatestToast() == "网络连接异常，请确认网络是否可用" }
        }
        detail.tap(R.id.ivShare)
        detail.tap(R.id.llComment)
        // null means no screen was started by either tap.
        assertEquals(null, shadowOf(detail).nextStartedActivity)
        assertTrue(detail.supportFragmentManager.fragments.none { it is com.calvonex.smart.ui.frg.ShareFragment })
    }

    /** J12, J13: the exhibit's comments with the passed count; writing one asks for a login first. */
    @Test
    fun exhibitComments() {
        val detail = start<DetailActivity>(Intent().putExtra("exhibitId", 1))
        await { detail.text(R.id.tvTitle) == "丝路驼队" }
        detail.tap(R.id.llComment)
        val comments = start<CommentEXActivity>(shadowOf(detail).nextStartedActivity)
        assertEquals(detail.text(R.id.tvComment), comments.text(R.id.tvNum))
        await { comments.findViewById<RecyclerView>(R.id.rv).childCount == 1 }
        comments.tap(R.id.etComment)
        assertEquals(LoginActivity::class.java.name, shadowOf(comments).nextStartedActivity.component!!.className)
    }

    /** J15: the pictures open at the tapped one and the counter follows the swipe. */
    @Test
    fun pictures() {
        val detail = start<DetailActivity>(Intent().putExtra("exhibitId", 1))
        await { detail.text(R.id.tvTitle) == "丝路驼队" }
        (detail.findViewById<ViewGroup>(R.id.imgBanner).getChildAt(0) as ViewPager).getChildAt(0).performClick()
        val pictures = start<ImgActivity>(shadowOf(detail).nextStartedActivity)
        // The counter is the shown index plus one over the total: "1/2" is the first of two.
        assertEquals("1/2", pictures.text(R.id.tvNum))
        pictures.findViewById<ViewPager>(R.id.mViewPager).currentItem = 1
        assertEquals("2/2", pictures.text(R.id.tvNum))
    }

    /** J17: hot tags, a blank search shows the hint, a match lists and opens, no match shows the empty page. */
    @Test
    fun search() {
        val search = start<SearchActivity>(Intent())
        await { search.findViewById<ViewGroup>(R.id.tflSearchRecord).childCount > 0 }
        val field = search.findViewById<EditText>(R.id.etSearch)
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // A blank search toasts the field's own hint.
        assertEquals(field.hint.toString(), ShadowToast.getTextOfLatestToast())
        field.setText("敦煌")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val pages = search.findViewById<ViewAnimator>(R.id.vaSearch)
        // Child 1 of vaSearch is the results page; child 2 is the empty page.
        await { pages.displayedChild == 1 && search.findViewById<RecyclerView>(R.id.rvSearch).childCount == 1 }
        search.findViewById<RecyclerView>(R.id.rvSearch).getChildAt(0).performClick()
        assertEquals(2, shadowOf(search).nextStartedActivity.getIntExtra("exhibitId", 0))
        field.setText("没有这件")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        await { pages.displayedChild == 2 }
    }

    /** J18: a camera frame holding an exhibit's name as QR code opens that exhibit. */
    @Test
    fun scanQrCode() {
        val capture = start<CaptureActivity>(Intent())
        val surface = capture.findViewById<SurfaceView>(R.id.capture_preview)
        // Robolectric does not fire surfaceCreated itself. Calling the callbacks opens the camera.
        shadowOf(surface).fakeSurfaceHolder.callbacks.toList().forEach { it.surfaceCreated(surface.holder) }
        val size = capture.cameraManager!!.cameraResolution
        val (w, h) = size.x to size.y
        val code = QRCodeWriter().encode("敦煌飞天", BarcodeFormat.QR_CODE, 200, 200, mapOf(EncodeHintType.CHARACTER_SET to "UTF-8"))
        // A YUV 4:2:0 frame is w·h luma bytes plus w·h/2 chroma bytes. At 640×480 that is 460 800
        // bytes. -1 fills it white; code modules are set to 0.
        val frame = ByteArray(w * h * 3 / 2) { -1 }
        // upright (turned a quarter) the frame is h wide and w high; the code goes in its middle
        for (c in 0 until 200) for (r in 0 until 200) if (code[c, r]) frame[(w / 2 - 100 + r) + (h - 1 - (h / 2 - 100 + c)) * w] = 0
        // The camera is read from the manager's "camera" field so that the frame can be fed to its
        // preview callback.
        shadowOf(ReflectionHelpers.getField<android.hardware.Camera>(capture.cameraManager, "camera")).invokePreviewCallback(frame)
        // Decoding finishes off the main thread, so the test polls for the started screen.
        await { shadowOf(capture).peekNextStartedActivity() != null }
        // The decoded name maps to exhibit 2.
        assertEquals(2, shadowOf(capture).nextStartedActivity.getIntExtra("exhibitId", 0))
    }

    /** J24: the floor's routes page by page; the generate button hands the shown route back. */
    @Test
    fun pickARoute() {
        val route = start<RouteActivity>(Intent().putExtra("floor", 1))
        await { route.text(R.id.tvRoute) == "丝路精华线" }
        route.tap(R.id.ivGenRoute)
        val result = shadowOf(route)
        // Result code 2 is the one the map accepts; facilitiesRouteAndFloors sends the same code
        // back.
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

    /** J19-J21: level-1 markers; a marker opens its card, play shows the bar, close hides it; a shared spot lists its exhibits. */
    @Test
    fun floorMapMarkersAndCards() {
        val map = openMap()
        await { map.shown { it is TextView && it.text == "丝路驼队" }.size == 1 }
        // The second label is not a level-1 marker, so it is not shown here.
        assertTrue(map.shown { it is TextView && it.text == "卫星展台" }.isEmpty())
        map.shown { it is TextView && it.text == "丝路驼队" }[0].performClick()
        idle()
        map.shown { it.id == R.id.ivCardPlay }.single().performClick()
        // Two seconds of looper time let the play bar appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("正在播放的展项：丝路驼队", map.text(R.id.tvName))
        map.tap(R.id.ivCloseBar)
        // Closing the bar hides it and also stops the audio.
        assertEquals(View.GONE, map.findViewById<View>(R.id.include1).visibility)
        assertFalse(AppConfig.isPlaying)
        map.shown { it.id == R.id.tvCardTitle }.single().performClick()
        assertEquals(1, shadowOf(map).nextStartedActivity.getIntExtra("exhibitId", 0))
        // A spot shared by two exhibits is labelled with both names, and tapping it lists them
        // both.
        map.shown { it is TextView && it.text == "长征火箭,返回舱" }.single().performClick()
        idle()
        await { map.findViewById<RecyclerView>(R.id.recyclerView).childCount == 2 }
        // Back closes the spot's list panel.
        map.onBackPressed()
        assertEquals(View.GONE, map.findViewById<View>(R.id.include2).visibility)
    }

    /** J22-J24: facilities replace the exhibits and back; a picked route is drawn; another floor loads its map. */
    @Test
    fun facilitiesRouteAndFloors() {
        val map = openMap()
        await { map.shown { it is TextView && it.text == "丝路驼队" }.isNotEmpty() }
        map.tap(R.id.ivFacility)
        await { StandIn.server.calls.any { it.contains("map_service_point") } && map.shown { it is TextView && it.text == "丝路驼队" }.isEmpty() }
        map.tap(R.id.ivFacility)
        await { map.shown { it is TextView && it.text == "丝路驼队" }.isNotEmpty() }

        // a second tap before the route page shows: two routes come back, and hiding leaves none drawn
        val tiles = map.supportFragmentManager.fragments.filterIsInstance<com.calvonex.smart.ui.frg.MapFragment>().single().tileView
        // The child count is taken before any route is drawn, for comparison after hiding.
        val layers = tiles.childCount
        map.tap(R.id.ivRoute)
        map.tap(R.id.ivRoute)
        val ask = shadowOf(map).nextStartedActivityForResult
        val route = start<RouteActivity>(ask.intent)
        await { route.text(R.id.tvRoute) != null && route.text(R.id.tvRoute) != "" }
        route.tap(R.id.ivGenRoute)
        // The result is delivered twice, as if two route pages had each returned one.
        repeat(2) { shadowOf(map).receiveResult(ask.intent, 2, shadowOf(route).resultIntent) }
        assertEquals(R.mipmap.ic_route_show, shadowOf(map.findViewById<android.widget.ImageView>(R.id.ivRoute).drawable).createdFromResId)
        map.tap(R.id.ivRoute)
        // Back to the starting child count means hiding removed every drawn route, not just one.
        assertEquals(layers, tiles.childCount)

        map.tap(R.id.tvFloor)
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.tvFloor2).performClick()
        // The map for floor 2 is fetched with map_id=2.
        await { StandIn.server.calls.any { it.contains("map_exhibit") && it.contains("map_id=2") } }
        assertEquals("2F", map.text(R.id.tvFloor))
    }

    /** J25, J26: the device binds; a beacon puts me on the map and opens its exhibit; one on another floor offers the switch. */
    @Test
    fun positionAndNearestBeacon() {
        val map = openMap()
        await { StandIn.server.calls.any { it.contains("gateway/bind") } && map.shown { it is TextView && it.text == "敦煌飞天" }.isNotEmpty() }
        val scanner = SKYBeaconManager.getInstance()
        scanner.see(listOf(SKYBeacon(102, -60, 1.0)))
        awaitScans { StandIn.server.calls.any { it.contains("get_map_id_by_autonum") && it.contains("autonum=102") } }
        awaitScans { map.shown { it.id == R.id.tvCardTitle }.singleOrNull()?.let { (it as TextView).text == "敦煌飞天" } == true }
        // Beacon 102's position is reported to the server; positionX below comes from it.
        assertTrue(StandIn.server.calls.any { it.contains("positions") && it.contains("auto_num=102") })
        val fragment = map.supportFragmentManager.fragments.filterIsInstance<com.calvonex.smart.ui.frg.MapFragment>().single()
        map.tap(R.id.ivPosition)
        assertEquals(700.0, fragment.positionX, 0.1)

        // This beacon belongs to another floor, so a confirm dialog appears instead of a card.
        scanner.see(listOf(SKYBeacon(201, -50, 1.0)))
        awaitScans { map.supportFragmentManager.fragments.any { it is android.support.v4.app.DialogFragment } }
        val dialog = (map.supportFragmentManager.fragments.first { it is android.support.v4.app.DialogFragment } as android.support.v4.app.DialogFragment).dialog
        assertEquals("收到2楼展品信息，是否切换楼层？", dialog.findViewById<TextView>(R.id.tvTip).text)
        dialog.findViewById<View>(R.id.btnYes).performClick()
        awaitScans { map.text(R.id.tvFloor) == "2F" && map.shown { it is TextView && it.text == "能源之光" }.isNotEmpty() }

        // leaving the map ends the maps' waits for points and moves
        mapScreen!!.pause().stop().destroy()
        mapScreen = null
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Zero means no task is left scheduled on the main looper.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).nextScheduledTaskTime)
    }

    private var mapScreen: org.robolectric.android.controller.ActivityController<GuideMapActivity>? = null

    /** Opens floor 1's map with the location permission granted and the positioning stand-in up. */
    private fun openMap(): GuideMapActivity {
        // The device bind request needs a fixed device id.
        Settings.System.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        // Touching cps starts the positioning server before the map asks for it.
        cps
        // The controller is kept so that tearDown can destroy the map if the test does not.
        mapScreen = Robolectric.buildActivity(GuideMapActivity::class.java, Intent().putExtra("floor", 1)).setup()
        return mapScreen!!.get()
    }

    /** Visible views under the screen that [match]. */
    private fun Activity.shown(match: (View) -> Boolean): List<View> {
        val found = ArrayList<View>()
        fun walk(v: View) {
            // A hidden view prunes its whole subtree.
            if (!v.isShown) return
            if (match(v)) found.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(window.decorView)
        return found
    }

    /** Like await, letting the beacon scans (one a second) run meanwhile. */
    private fun awaitScans(done: () -> Boolean) = await {
        // At 200 ms per poll, about five polls pass per one-second scan.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        done()
    }

    private fun logIn() {
        val login = Robolectric.setupActivity(LoginActivity::class.java)
        login.findViewById<EditText>(R.id.et_username).setText("13800138000")
        login.findViewById<EditText>(R.id.et_password).setText("123456")
        login.tap(R.id.btn_login)
        await { login.isFinishing }
    }

    private inline fun <reified T : Activity> start(intent: Intent): T =
            Robolectric.buildActivity(T::class.java, intent).setup().get()

    private fun Activity.text(id: Int) = findViewById<TextView>(id)?.text?.toString()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun Activity.tap(id: Int) {
        clock.advanceTimeBy(2, TimeUnit.SECONDS)
        findViewById<View>(id).performClick()
        idle()
    }
}
