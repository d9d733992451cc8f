/*
 * Drives a two-step password-recovery screen. The first press of the next-step button reveals the
 * code field. The second press sends the account and code to the server for verification, and a
 * reply of 1 opens SetNewPasswordActivity with the account and closes this screen. Tapping tv_code
 * requests a code for the typed account and starts a 60-second countdown that locks the button
 * until it completes. current_step carries the screen's progress between clicks, and onDestroy
 * disposes any countdown still running.
 */
package com.calvonex.smart.ui.act

import android.view.View
import android.widget.Toast
import com.calvonex.basic.base.BaseActivity
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.smart.R
import com.calvonex.smart.extend.centerCustomToast
import com.calvonex.smart.m.http.HttpHelper
import com.jaeger.library.StatusBarUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_find_password.*
import org.jetbrains.anko.startActivity
import java.util.concurrent.TimeUnit

class FindPasswordActivity : BaseActivity() {

    /**
     * Only the button handler changes this, raising it once from 0 to 1, so every later press goes
     * to verification.
     */
    private var current_step = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_find_password
    }

    override fun initUIData() {
        adapterScreen(this)
        StatusBarUtil.setTranslucentForImageView(this, 0, null)

        iv_back.setOnClickListener { finish() }
        tv_title.text = "找回密码"

        btn_next_step.setOnClickListener {
            // This check comes before the step switch, so clearing the account after step 0 also
            // blocks verification.
            if (et_account.text.toString().isEmpty()) {
                Toast.makeText(this, "请输入手机号/邮箱", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            when (current_step) {
                0 -> {
                    //第一步，输入账户，显示验证码输入
                    et_code.visibility = View.VISIBLE
                    tv_code.visibility = View.VISIBLE
                    current_step++
                }
                1 -> {
                    if (et_code.text.toString().isEmpty()) {
                        Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }
                    verifyCode()
                }
            }
        }

        tv_code.setOnClickListener {
            if (et_account.text.isEmpty()) {
                Toast.makeText(this, "请输入手机号/邮箱", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            sendSmsCode()
        }
    }

    private fun verifyCode() {
        HttpHelper.verifyCode(et_account.text.toString(), et_code.text.toString())
                .subscribe(HttpSubsciber(object : HttpCallback<Int>() {
                    override fun onSuccess(t: Int) {
                        // The server reply is an Int, and only 1 counts as correct; any other
                        // value keeps the user on this screen to retry.
                        if (t != 1) {
                            this@FindPasswordActivity.centerCustomToast("验证码有误，请重新输入")
                            return
                        }
                        // The account goes along as an extra under this key, and finish() stops
                        // the back button from returning to this screen.
                        startActivity<SetNewPasswordActivity>("SetNewPasswordActivity:ACCOUNT" to et_account.text.toString())
                        finish()
                    }

                    override fun onError(vararg msg: String) {
                        // Shows the second message the callback passes in.
                        Toast.makeText(this@FindPasswordActivity, msg[1], Toast.LENGTH_SHORT).show()
                    }
                }, lifecycle))
    }

    private fun sendSmsCode() {
        HttpHelper.reqVCode(et_account.text.toString(), 2)
                .subscribe(HttpSubsciber(object : HttpCallback<Any>() {
                    override fun onSuccess(t: Any) {
                        tv_tips.text = "验证码已发送至您的注册手机/邮箱"
                        this@FindPasswordActivity.centerCustomToast("发送成功，请注意查收")
                        // The countdown starts only after the server reports the send succeeded.
                        timerCountdown()
                    }

                    override fun onError(vararg msg: String) {
                        Toast.makeText(this@FindPasswordActivity, msg[1], Toast.LENGTH_SHORT).show()
                    }
                }, lifecycle))
    }

    private var timerDisposable: Disposable? = null
    private fun timerCountdown() {
        // interval emits 0, 1, 2…, take(61) keeps 0..60, and map turns these into 60..0, so the
        // label reads 60s down to 0s over about one minute. Completion then re-enables the button,
        // and doOnSubscribe disables it before the first tick.
        timerDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .take(61)
                .map { 60L - it }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { tv_code.isEnabled = false }
                .subscribe(
                        { tv_code.text = "${it}s" },
                        {},
                        {
                            tv_code.isEnabled = true
                            tv_code.text = "重新获取"
                        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing ends the ticks so they no longer write to this destroyed activity's views.
        if (timerDisposable != null && !timerDisposable!!.isDisposed) {
            timerDisposable!!.dispose()
        }
    }
}
