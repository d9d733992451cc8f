/*
 * Drives the log-in, registration, password-reset, third-party log-in and members-only flows
 * through their activities against the StandIn server. It checks toasts, finished screens and the
 * stored token. Each test routes the RxJava computation scheduler to a TestScheduler, so tap moves
 * that clock one second before each click to get past the click filter, and the registration
 * countdown moves only when the test moves it. Server replies come on other threads, so
 * MeScreens.await idles the main looper until a condition holds. tearDown restores RxJava's
 * schedulers and clears the SignInSdk account.
 */
package com.calvonex.smart.ui.act

import android.app.Activity
import android.content.Context
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.calvonex.smart.R
import com.calvonex.smart.StandIn
import com.calvonex.smart.ui.MeScreens.await
import com.calvonex.smart.ui.MeScreens.toast
import com.calvonex.smart.account.AccountTool
import com.calvonex.smart.app.App
import com.calvonex.smart.app.AppConfig
import com.calvonex.smart.extend.checkLoginToExecute
import com.calvonex.zwf.sharelogin.SignInSdk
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
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.util.concurrent.TimeUnit

/**
 * The account jobs through their screens, against the museum stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    /** Drives the one-tap-a-second click filter and the code countdown. */
    private val clock = TestScheduler()

    @Before
    fun setUp() {
        // Set before any screen is built, so every timer and throttle the screens create asks this
        // clock.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        StandIn.server.reset()
    }

    @After
    fun tearDown() {
        // Restores the default schedulers so the frozen clock does not carry over into other
        // tests.
        RxJavaPlugins.reset()
        // Clears the account that thirdPartyLogIn sets for the sign-in SDK.
        SignInSdk.account = null
    }

    /** J1: an empty field shows its hint, a wrong password the server's message; then the token is kept. */
    @Test
    fun logInWithPhoneAndPassword() {
        val login = Robolectric.setupActivity(LoginActivity::class.java)
        // Username is checked first: with both fields empty, only its hint shows.
        login.tap(R.id.btn_login)
        assertEquals("请输入手机号/邮箱", toast())
        login.type(R.id.et_username, "13800138000")
        login.tap(R.id.btn_login)
        assertEquals("请输入密码", toast())
        login.type(R.id.et_password, "654321")
        login.tap(R.id.btn_login)
        // The server rejects the wrong password, so its message arrives asynchronously.
        await { toast() == "账号或密码错误" }
        // A failed log-in keeps the screen open.
        assertFalse(login.isFinishing)

        login.type(R.id.et_password, "123456")
        login.tap(R.id.btn_login)
        await { login.isFinishing }
        assertEquals("登录成功", toast())
        assertTrue(AccountTool.isLogined())
        assertTrue(AppConfig.api_token.isNotEmpty())
        // The token in memory equals the one stored with the member record.
        assertEquals(AccountTool.readLoginMember().api_token, AppConfig.api_token)
        // Awaited separately, since the phone may be set after the screen has finished.
        await { AppConfig.phone == "13800138000" }
    }

    /** J4: a code is sent and counts down; a wrong code gets the server's message, the issued one registers. */
    @Test
    fun register() {
        val register = Robolectric.setupActivity(RegisterActivity::class.java)
        register.type(R.id.et_username, "13900139000")
        register.tap(R.id.tv_code)
        // The send-code request goes to the server, and its success toast comes back
        // asynchronously.
        await { toast() == "发送成功，请注意查收" }
        val code = register.findViewById<TextView>(R.id.tv_code)
        // The code button stays disabled while the countdown runs.
        assertFalse(code.isEnabled)
        // triggerActions runs the work due at the current virtual time, which shows the first
        // value, 60s, without moving the clock.
        await { clock.triggerActions(); code.text == "60s" }
        // One virtual second later the label reads 59s, so each tick is one second.
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        await { code.text == "59s" }

        register.type(R.id.et_code, "x")
        register.type(R.id.et_password, "pw1234")
        register.tap(R.id.btn_register)
        await { toast() == "验证码错误" }
        // The code the server issued for this number, read from its data.
        register.type(R.id.et_code, StandIn.server.museum().vcode("13900139000"))
        register.tap(R.id.btn_register)
        await { register.isFinishing }
        assertEquals("注册成功", toast())
        // The new account's password works on the log-in screen.
        logIn("13900139000", "pw1234")
    }

    /** J5: the code is checked, a new password set, and it logs in. */
    @Test
    fun resetForgottenPassword() {
        val find = Robolectric.setupActivity(FindPasswordActivity::class.java)
        find.type(R.id.et_account, "13800138000")
        find.tap(R.id.btn_next_step)
        // After the first next step, the code field is shown.
        assertEquals(View.VISIBLE, find.findViewById<View>(R.id.et_code).visibility)
        find.tap(R.id.tv_code)
        await { toast() == "发送成功，请注意查收" }
        find.type(R.id.et_code, "x")
        find.tap(R.id.btn_next_step)
        // The server refuses a wrong code with its own message.
        await { toast() == "验证码有误，请重新输入" }
        find.type(R.id.et_code, StandIn.server.museum().vcode("13800138000"))
        find.tap(R.id.btn_next_step)
        await { find.isFinishing }

        // The set-password screen is built from the intent the find screen started, so it gets
        // whatever extras were passed along.
        val set = Robolectric.buildActivity(SetNewPasswordActivity::class.java, shadowOf(find).nextStartedActivity).setup().get()
        set.type(R.id.et_password, "newpw1")
        set.type(R.id.et_confirm, "newpw1")
        set.tap(R.id.btn_submit)
        await { set.isFinishing }
        assertEquals("修改成功", toast())
        // Log-in with the new password succeeds.
        logIn("13800138000", "newpw1")
    }

    /** J2, J3: WeChat must be installed; a bound account logs straight in, a new one binds a phone first. */
    @Test
    fun thirdPartyLogIn() {
        val login = Robolectric.setupActivity(LoginActivity::class.java)
        login.tap(R.id.tv_wx)
        // While the app's package is not installed, the tap ends at a toast.
        assertEquals("未安装应用", toast())
        // Registering the package with the shadow package manager is enough to pass the installed
        // check.
        shadowOf(login.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        // The account the sign-in SDK hands back. This openid is already bound, so log-in finishes
        // at once.
        SignInSdk.account = SignInSdk.Account("wx-openid-2", "wx-token-2", "访客", "http://127.0.0.1/avatar/2.png")
        login.tap(R.id.tv_wx)
        await { login.isFinishing }
        assertTrue(AccountTool.isLogined())
        AccountTool.logout(login)

        val again = Robolectric.setupActivity(LoginActivity::class.java)
        // A new openid with no bound account, so the bind screen opens instead.
        SignInSdk.account = SignInSdk.Account("wx-openid-9", "wx-token-9", "新访客", "http://127.0.0.1/avatar/9.png")
        again.tap(R.id.tv_wx)
        // Waits for a started activity, because this time the log-in screen does not finish.
        await { shadowOf(again).peekNextStartedActivity() != null }
        val bind = Robolectric.buildActivity(BindActivity::class.java, shadowOf(again).nextStartedActivity).setup().get()
        bind.type(R.id.edtPhone, "1370013")
        bind.tap(R.id.btnNext)
        // A seven-digit number is refused on the screen itself: the toast is there without
        // waiting.
        assertEquals("请输入正确的手机号码", toast())
        bind.type(R.id.edtPhone, "13700137000")
        bind.tap(R.id.btnNext)
        // The tap starts the next screen at once, since nothing is awaited before it is built.
        val init = Robolectric.buildActivity(InitPwdActivity::class.java, shadowOf(bind).nextStartedActivity).setup().get()
        init.type(R.id.gpvPhone, "1234")
        init.tap(R.id.btnSubmit)
        // This screen checks the last four digits of the phone number just entered, and 1234 does
        // not match.
        assertEquals("手机号后4位不正确", toast())
        init.type(R.id.gpvPhone, "7000")
        init.type(R.id.edtPwd, "pw1234")
        init.type(R.id.edtPwdAgain, "pw1234")
        init.tap(R.id.btnSubmit)
        await { init.isFinishing }
        assertTrue(AccountTool.isLogined())
        // The account is stored under the bound phone number.
        assertEquals("13700137000", AccountTool.readLoginMember().username)
        // The log-in screen that started the bind flow stays open.
        assertFalse(again.isFinishing)
    }

    /** J7 and J8: a members-only action while logged out opens log-in; after log-in and a restart it runs. */
    @Test
    fun membersOnlyActionNeedsALoginThatSurvivesARestart() {
        // Any activity will do as the caller here.
        val screen = Robolectric.setupActivity(Activity::class.java)
        var ran = false
        // While logged out, the block does not run and LoginActivity is started instead.
        screen.checkLoginToExecute { ran = true }
        assertFalse(ran)
        assertEquals(LoginActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)

        val token = logIn("13800138000", "123456")
        // A second App built by hand and attached to the real base context, so its onCreate loads
        // the stored settings as a new process would. attach is not public, hence
        // ReflectionHelpers.
        val restarted = App()
        ReflectionHelpers.callInstanceMethod<Any>(restarted, "attach",
                ReflectionHelpers.ClassParameter.from(Context::class.java, RuntimeEnvironment.getApplication().baseContext))
        restarted.onCreate()
        // The token read back at start-up matches the one from log-in.
        assertEquals(token, AppConfig.api_token)
        // Now the block runs at once, with the restarted App as the context.
        restarted.checkLoginToExecute { ran = true }
        assertTrue(ran)
    }

    /** Logs in through the log-in screen; returns the token. */
    private fun logIn(username: String, password: String): String {
        val login = Robolectric.setupActivity(LoginActivity::class.java)
        login.type(R.id.et_username, username)
        login.type(R.id.et_password, password)
        login.tap(R.id.btn_login)
        await { login.isFinishing }
        assertTrue(AccountTool.isLogined())
        // Read once the screen has finished, when the token is in place.
        return AppConfig.api_token
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /** A tap a second after the last, so that the click filter lets it through. */
    private fun Activity.tap(id: Int) {
        // One virtual second is enough for this filter; MeScreens.tap moves the clock five.
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        findViewById<View>(id).performClick()
        // Runs the work the click posted. Replies from the server still need await.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
