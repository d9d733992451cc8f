/*
 * Checks UserActivity's profile screen against StandIn.server: the fields it shows, the redirect
 * without a login, and editing the nickname, sex, region, birthday and avatar. open() builds the
 * activity and waits for a filled nickname, so later reads see server data, and item() reads a
 * SettingItemView's subtitle. Dialogs are reached through the fragment manager's last fragment or
 * ShadowDialog's latest dialog, and pickers() and confirm() search that dialog's view tree. Each
 * stored change is confirmed by opening a new UserActivity and reading the field again.
 */
package com.calvonex.smart.ui.act

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.support.v4.app.DialogFragment
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import com.calvonex.smart.R
import com.calvonex.smart.StandIn
import com.calvonex.smart.ui.MeScreens
import com.calvonex.smart.ui.MeScreens.await
import com.calvonex.smart.ui.MeScreens.logIn
import com.calvonex.smart.ui.MeScreens.tap
import com.calvonex.smart.ui.MeScreens.toast
import com.calvonex.smart.ui.MeScreens.tree
import com.calvonex.smart.view.SettingItemView
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.io.File

/** The profile jobs (J10–J16) through UserActivity, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest {

    @Before
    fun setUp() = MeScreens.start()

    @After
    fun tearDown() = RxJavaPlugins.reset()

    /** J10, J16: the profile shows the server's data; the password change gets the phone. */
    @Test
    fun viewProfile() {
        logIn()
        val user = open()
        assertEquals("男", user.item(R.id.siv_sex))
        assertEquals("甘肃省 兰州市", user.item(R.id.siv_location))
        assertEquals("1990-05-01", user.item(R.id.siv_birthday))
        assertEquals("13800138000", user.item(R.id.siv_phone))
        assertEquals(View.VISIBLE, user.findViewById<View>(R.id.siv_phone).visibility)
        assertEquals(View.GONE, user.findViewById<View>(R.id.siv_email).visibility)
        // Each row below sex must be between 1px and a quarter of the window height tall, and must
        // end inside the window. With a 1920px window, that allows at most 480px.
        val screen = user.window.decorView.height
        for (id in intArrayOf(R.id.siv_location, R.id.siv_birthday, R.id.siv_phone, R.id.tv_set_password)) {
            val row = user.findViewById<View>(id)
            val at = IntArray(2).also { row.getLocationInWindow(it) }
            assertTrue("row below 性别 off the screen", row.height in 1..screen / 4 && at[1] + row.height <= screen)
        }
        user.tap(R.id.tv_set_password)
        // The password screen gets the phone under the literal extra key
        // SetNewPasswordActivity:ACCOUNT.
        assertEquals("13800138000", shadowOf(user).nextStartedActivity.getStringExtra("SetNewPasswordActivity:ACCOUNT"))
    }

    /** J10: without a valid login the profile sends the user to log in and closes. */
    @Test
    fun expiredLoginGoesToLogIn() {
        // No logIn() is done, so the screen must finish itself, toast, and start LoginActivity.
        val user = Robolectric.setupActivity(UserActivity::class.java)
        await { user.isFinishing }
        assertEquals("登录过期，请重新登录", toast())
        assertEquals(LoginActivity::class.java.name, shadowOf(user).nextStartedActivity.component!!.className)
    }

    /** J11: an empty nickname is refused; a new one is stored. */
    @Test
    fun changeNickname() {
        logIn()
        val user = open()
        user.tap(R.id.iv_nicknane_edit)
        // The nickname dialog is taken as the last fragment added, and its buttons are found on
        // its Dialog.
        val dialog = (user.supportFragmentManager.fragments.last() as DialogFragment).dialog!!
        // Confirming with the field empty must be refused with a toast.
        dialog.findViewById<View>(R.id.btn_confirm).tap()
        assertEquals("请输入昵称", toast())
        dialog.findViewById<EditText>(R.id.et_content).setText("小明")
        dialog.findViewById<View>(R.id.btn_confirm).tap()
        await { toast() == "修改成功" }
        assertEquals("小明", user.findViewById<TextView>(R.id.tv_nickname).text)
        // A fresh UserActivity must load the new name as well.
        assertEquals("小明", open().findViewById<TextView>(R.id.tv_nickname).text)
    }

    /** J12, J13, J14: sex, region and birthday are picked and stored. */
    @Test
    fun pickSexRegionAndBirthday() {
        logIn()
        val user = open()
        user.tap(R.id.siv_sex)
        // Index 1 of the first wheel must come out as 女.
        pickers().first().value = 1
        confirm()
        await { user.item(R.id.siv_sex) == "女" }

        // The private field options2Items is read by reflection, and the picker is opened only
        // once it holds 34 entries.
        await { ReflectionHelpers.getField<List<*>>(user, "options2Items").size == 34 }
        user.tap(R.id.siv_location)
        val wheels = pickers()
        // Region uses two wheels. The province is set by its index among the displayed values, and
        // the test expects the city to land on 西安市.
        assertEquals(2, wheels.size)
        wheels[0].value = wheels[0].displayedValues.indexOf("陕西省")
        confirm()
        await { user.item(R.id.siv_location) == "陕西省 西安市" }

        user.tap(R.id.siv_birthday)
        // DatePicker months are zero-based, so updateDate(2000, 0, 2) is 2 January and reads
        // 2000-01-02.
        ShadowDialog.getLatestDialog().window!!.decorView.tree().filterIsInstance<DatePicker>().single().updateDate(2000, 0, 2)
        confirm()
        await { user.item(R.id.siv_birthday) == "2000-01-02" }
        val again = open()
        assertEquals("女", again.item(R.id.siv_sex))
        assertEquals("陕西省 西安市", again.item(R.id.siv_location))
        assertEquals("2000-01-02", again.item(R.id.siv_birthday))
    }

    /** J15: a picked picture becomes the avatar. */
    @Test
    fun changeAvatar() {
        logIn()
        val user = open()
        // Both permissions are granted first, so the tap must start the picker directly.
        shadowOf(user.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        user.tap(R.id.iv_avatar)
        val pick = shadowOf(user).nextStartedActivityForResult
        val picture = File(user.cacheDir, "face.png")
        picture.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Answers the started picker with RESULT_OK and the file's uri, as a gallery app would.
        shadowOf(user).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        await { toast() == "头像更新成功" }
        // The avatar upload must have reached the server as a POST to /api/users/avatar.
        assertTrue(StandIn.server.calls.any { it.startsWith("POST /api/users/avatar") })
    }

    /** Opens the profile and waits for its data. */
    private fun open(): UserActivity {
        val user = Robolectric.setupActivity(UserActivity::class.java)
        // A nonempty nickname is taken as the sign that the profile data has arrived.
        await { user.findViewById<TextView>(R.id.tv_nickname).text.isNotEmpty() }
        return user
    }

    private fun Activity.item(id: Int) = findViewById<SettingItemView>(id).getSubTitle().toString()

    /**
     * Every NumberPicker under the latest dialog's window, in tree order.
     */
    private fun pickers() = ShadowDialog.getLatestDialog().window!!.decorView.tree().filterIsInstance<NumberPicker>()

    /**
     * single fails when the dialog has no button titled 确定 or has more than one.
     */
    private fun confirm() = ShadowDialog.getLatestDialog().window!!.decorView.tree()
        .filterIsInstance<Button>().single { it.text == "确定" }.tap()
}
