/*
 * Lets a user register with an email or phone number, a verification code and a password.
 * initUIData checks that the needed fields are filled and shows a centered toast for the first
 * empty one; otherwise it calls sendSmsCode or doRegister. A successful code request starts
 * timerCountdown. Its Disposable is kept in timerDisposable so that onDestroy can stop it. A
 * successful registration shows a toast and closes the screen.
 */
package com.calvonex.smart.ui.act

import android.annotation.SuppressLint
import android.graphics.Paint
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.calvonex.basic.base.BaseActivity
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.smart.R
import com.calvonex.smart.extend.centerCustomToast
import com.calvonex.smart.m.bean.UserBean
import com.calvonex.smart.m.http.HttpHelper
import com.jaeger.library.StatusBarUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.jetbrains.anko.find

import java.util.concurrent.TimeUnit

class RegisterActivity : BaseActivity() {

    override fun getLayoutId()=R.layout.activity_register

    /**
     * Holds the running countdown so onDestroy can stop it. It stays null until a code has been
     * sent, and it is replaced when a new countdown starts.
     */
    private var timerDisposable: Disposable? = null

    @SuppressLint("CheckResult")
    override fun initUIData() {
        val activity = this@RegisterActivity

        //适配分辨率尺寸
        adapterScreen(activity)

        StatusBarUtil.setTranslucentForImageView(activity, 0, null)
        find<ImageView>(R.id.iv_close).setOnClickListener { finish() }
        find<TextView>(R.id.tv_login).setOnClickListener { finish() }
        find<TextView>(R.id.tv_login).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        // Fields are checked in the order username, code, password, and only the first empty one
        // is reported. Input is not trimmed, so a field holding only spaces passes.
        find<Button>(R.id.btn_register).setOnClickListener {
            if (find<EditText>(R.id.et_username).text.toString().isEmpty()) {
                centerCustomToast("请输入邮箱/手机号")
            } else if (find<EditText>(R.id.et_code).text.toString().isEmpty()) {
                centerCustomToast("请输入验证码")
            } else if (find<EditText>(R.id.et_password).text.toString().isEmpty()) {
                centerCustomToast("请输入密码")
            } else {
                doRegister()
            }
        }

        // Only the username has to be filled to request a code.
        find<TextView>(R.id.tv_code).setOnClickListener {
            //获取验证码
            if (find<EditText>(R.id.et_username).text.toString().isEmpty()) {
                centerCustomToast("请输入邮箱/手机号")
            } else {
                sendSmsCode()
            }
        }
    }

    //获取验证码
    private fun sendSmsCode() {
        HttpHelper.reqVCode(find<EditText>(R.id.et_username).text.toString(), 1)
                .subscribe(HttpSubsciber(object : HttpCallback<Any>() {
                    override fun onSuccess(result: Any) {
                        centerCustomToast("发送成功，请注意查收")
                        timerCountdown()
                    }

                    override fun onError(vararg msg: String) {
                        // As in doRegister, the text shown is msg[1], the second error string.
                        val toast = Toast.makeText(this@RegisterActivity, msg[1], Toast.LENGTH_SHORT)
                        toast.show()
                    }

                }, lifecycle))
    }

    private fun doRegister() {
        // Arguments are passed in the order username, password, code, which differs from the order
        // the fields are validated in.
        HttpHelper.register(find<EditText>(R.id.et_username).text.toString(),
                find<EditText>(R.id.et_password).text.toString(),
                find<EditText>(R.id.et_code).text.toString())
                .subscribe(HttpSubsciber(object : HttpCallback<UserBean>() {
                    override fun onSuccess(userBean: UserBean) {
                        centerCustomToast("注册成功")
                        finish()
                    }

                    override fun onError(vararg msg: String) {
                        val toast = Toast.makeText(this@RegisterActivity, msg[1], Toast.LENGTH_SHORT)
                        toast.show()
                    }

                }, lifecycle))
    }

    //   countdown 倒计时
    @SuppressLint("CheckResult")
    private fun timerCountdown() {
        // The interval has zero initial delay and emits 0, 1, 2 … one second apart. take(61) keeps
        // 0 through 60, and map turns these into 60 down to 0, so the label reads 60s first and 0s
        // about a minute later. doOnSubscribe disables tv_code so a second request cannot start
        // mid-count. The completion handler re-enables it and sets the retry label. observeOn
        // moves the ticks to the main thread because they update views.
        timerDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .take(60 + 1)
                .map { aLong -> 60 - aLong }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { find<TextView>(R.id.tv_code).isEnabled = false }
                .subscribe({ aLong -> find<TextView>(R.id.tv_code).text = "${aLong}s" }
                        , { }, {
            find<TextView>(R.id.tv_code).isEnabled = true
            find<TextView>(R.id.tv_code).text = "重新获取"
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops any further ticks from writing to tv_code after the activity is
        // destroyed.
        if (timerDisposable != null && !timerDisposable!!.isDisposed) {
            timerDisposable!!.dispose()
        }
    }
}
