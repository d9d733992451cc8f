/*
 * Tests the settings screen, the password change and feedback under Robolectric. MeScreens
 * supplies start-up, login, taps, typing and toasts, and the calls recorded by StandIn.server show
 * what each screen sent. Each test drives one screen and asserts on its views, its toasts and the
 * server calls. dialog() idles and then returns the decor view of the last DialogFragment, so
 * buttons in confirm and picker dialogs can be tapped. tearDown resets RxJava's plugin hooks so
 * that scheduler changes do not reach the next test.
 */
package com.calvonex.smart.ui.act

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.support.v4.app.DialogFragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.calvonex.smart.R
import com.calvonex.smart.StandIn
import com.calvonex.smart.account.AccountTool
import com.calvonex.smart.app.AppConfig
import com.calvonex.smart.ui.MeScreens
import com.calvonex.smart.ui.MeScreens.await
import com.calvonex.smart.ui.MeScreens.logIn
import com.calvonex.smart.ui.MeScreens.tap
import com.calvonex.smart.ui.MeScreens.toast
import com.calvonex.smart.ui.MeScreens.type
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The settings jobs (J9, J17–J19) and the password change (J6) through their screens, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {

    @Before
    fun setUp() = MeScreens.start()

    @After
    fun tearDown() = RxJavaPlugins.reset()

    /** J17: the version is shown; the update check finds nothing newer. */
    @Test
    fun versionAndUpdateCheck() {
        val settings = Robolectric.setupActivity(SettingsActivity::class.java)
        // Without a login, the log-out button is hidden.
        assertEquals("1.0", settings.findViewById<TextView>(R.id.tv_version_value).text)
        assertEquals(View.GONE, settings.findViewById<View>(R.id.btn_exit_login).visibility)
        settings.tap(R.id.tv_version)
        assertEquals("已经是最新版本", toast())
    }

    /** J18: the cache size is shown and cleared after the question. */
    @Test
    fun clearCache() {
        // Only create() is run, which gives a cacheDir to write into before a second, fully set-up
        // instance measures the cache.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).create().get()
        // 2048 bytes in a nested folder must show as 2.0KB, so the size counts files in
        // subfolders.
        File(settings.cacheDir, "a/b").apply { parentFile!!.mkdirs() }.writeBytes(ByteArray(2048))
        val shown = Robolectric.setupActivity(SettingsActivity::class.java)
        assertEquals("2.0KB", shown.findViewById<TextView>(R.id.tv_cache_value).text)
        shown.tap(R.id.tv_clear_cache)
        dialog(shown).findViewById<View>(R.id.btn_confirm).tap()
        assertEquals("清除成功", toast())
        // After the clear, the size reads 0.0B while the cache folder itself still exists.
        assertEquals("0.0B", shown.findViewById<TextView>(R.id.tv_cache_value).text)
        assertTrue(shown.cacheDir.isDirectory)
    }

    /** J9: a logged-in user sees the log-out button; logging out ends the session here and on the server. */
    @Test
    fun logOut() {
        logIn()
        // The token is kept first because logging out sets AppConfig.api_token to an empty string.
        val token = AppConfig.api_token
        val settings = Robolectric.setupActivity(SettingsActivity::class.java)
        settings.tap(R.id.btn_exit_login)
        await { settings.isFinishing }
        assertFalse(AccountTool.isLogined())
        assertEquals("", AppConfig.api_token)
        // The logout request must carry the old token as its api_token query parameter.
        assertTrue(StandIn.server.calls.any { it.startsWith("GET /api/users/logout?api_token=$token") })
    }

    /** J6: the old password must be right; then the new one works. */
    @Test
    fun changePasswordWithTheOldOne() {
        logIn()
        val intent = Intent().putExtra(SetNewPasswordFormSettingActivity.ACCOUNT, "13800138000")
        val screen = Robolectric.buildActivity(SetNewPasswordFormSettingActivity::class.java, intent).setup().get()
        screen.tap(R.id.btn_submit)
        assertEquals("请输入旧密码", toast())
        // The wrong old password passes the local checks and is refused by the server, which gives
        // the error toast.
        screen.type(R.id.et_password_old, "111111")
        screen.type(R.id.et_password, "pw7777")
        screen.type(R.id.et_confirm, "pw7777")
        screen.tap(R.id.btn_submit)
        await { toast() == "原密码错误" }
        screen.type(R.id.et_password_old, "123456")
        screen.tap(R.id.btn_submit)
        await { screen.isFinishing }
        assertEquals("修改成功", toast())
        // Logging out and back in with the new password shows that the server stored the change.
        AccountTool.logout(screen)
        logIn("13800138000", "pw7777")
    }

    /** J19: feedback needs a text; a picked picture is uploaded first and sent with it. */
    @Test
    fun sendFeedbackWithAPicture() {
        val screen = Robolectric.setupActivity(FeedBackActivity::class.java)
        screen.tap(R.id.sendBtn)
        assertEquals("请填写反馈意见", toast())

        // With both permissions granted, the add button goes straight to the picker instead of
        // asking for permission.
        shadowOf(screen.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        val grid = screen.findViewById<RecyclerView>(R.id.rvImage)
        // The grid is laid out so that the item view holding ivAdd exists.
        grid.measure(0, 0)
        grid.layout(0, 0, 1080, 400)
        grid.findViewById<View>(R.id.ivAdd).tap()
        dialog(screen).findViewById<View>(R.id.gallery).tap()
        // The gallery choice starts a GET_CONTENT request for a result. The result is fed back
        // with the file URI of an 8 by 8 PNG written into the cache.
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val picture = File(screen.cacheDir, "shot.png")
        picture.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        // Two grid items: the picked picture and the add cell.
        await { grid.adapter!!.itemCount == 2 }

        // a blank text is refused by the server; sent again, the picture goes once
        screen.type(R.id.input, " ")
        // A blank text passes the local check and is refused by the server, which makes its toast
        // the second one shown.
        screen.tap(R.id.sendBtn)
        await { ShadowToast.shownToastCount() == 2 }
        assertEquals("请填写反馈意见", toast())
        screen.type(R.id.input, "讲解很清楚")
        screen.type(R.id.phone, "13800138000")
        screen.tap(R.id.sendBtn)
        await { screen.findViewById<View>(R.id.succeedLayout).visibility == View.VISIBLE }
        // The last feedback call must carry an image path under /feedback/ and the phone. Counting
        // the img%5B%5D= keys shows the picture goes once, although the form was sent twice.
        val sent = StandIn.server.calls.last { it.contains("feedback/feedback_save") }
        assertTrue(sent, sent.contains("img%5B%5D=%2Ffeedback%2F") && sent.contains("phone=13800138000"))
        assertEquals(sent, 1, sent.split("img%5B%5D=").size - 1)
        screen.tap(R.id.returnBtn)
        assertTrue(screen.isFinishing)
    }

    /** The view of the dialog the screen shows last. */
    private fun dialog(screen: android.support.v4.app.FragmentActivity): View {
        // Idles first, so the dialog fragment's transaction is committed before the fragment is
        // looked up.
        MeScreens.idle()
        return (screen.supportFragmentManager.fragments.last() as DialogFragment).dialog!!.window!!.decorView
    }
}
