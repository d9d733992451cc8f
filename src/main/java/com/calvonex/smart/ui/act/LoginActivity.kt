/*
 * Signs a user in, either with a typed username and password or through the "WX" or "QQ"
 * share-login, and closes the screen on success. The third-party path runs in order:
 * doLogin(platform) gets a token and uid, loadUserInfo fetches the profile, and doLogin(openId,
 * from, nickname, imgUrl) calls the server, which may send the user to BindActivity instead. The
 * password path is doLogin() with no arguments: it logs in, then asks for user details to fill in
 * the phone number. Both paths store the returned api_token in AppConfig and save the member
 * through AccountTool.
 */
package com.calvonex.smart.ui.act

import android.graphics.Paint
import android.view.View
import android.widget.Toast
import com.calvonex.basic.base.BaseActivity
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.basic.tool.Callback
import com.calvonex.basic.tool.RxTool
import com.calvonex.smart.R
import com.calvonex.smart.account.AccountTool
import com.calvonex.smart.app.AppConfig
import com.calvonex.smart.extend.centerCustomToast
import com.calvonex.smart.m.bean.UserBean
import com.calvonex.smart.m.bean.UserDetailBean
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.zwf.sharelogin.ILoginListener
import com.calvonex.zwf.sharelogin.ShareLoginClient
import com.calvonex.zwf.sharelogin.uinfo.AuthUserInfoBean
import com.calvonex.zwf.sharelogin.uinfo.AuthUserInfoClient
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_login.*
import org.jetbrains.anko.startActivity

class LoginActivity : BaseActivity() {
    override fun initUIData() {
        val activity = this
        adapterScreen(activity)
        StatusBarUtil.setTranslucentForImageView(activity, 0, null)
        iv_close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        val flag = Paint.UNDERLINE_TEXT_FLAG //下划线
        tv_register.paint.flags = flag
        tv_register.setOnClickListener {
            startActivity<RegisterActivity>()
        }

        tv_forget_password.setOnClickListener {
            startActivity<FindPasswordActivity>()
        }

        // Both fields must be non-empty before any request is sent. The field's own hint text
        // serves as the warning, so an empty username toasts the username hint and returns without
        // checking the password.
        RxTool.rxClick(btn_login, object : Callback<Any> {
            override fun call(vararg os: Any) {
                if (et_username.text.toString().isEmpty()) {
                    Toast.makeText(this@LoginActivity, et_username.hint, Toast.LENGTH_SHORT).show()
                    return
                }
                if (et_password.text.toString().isEmpty()) {
                    Toast.makeText(this@LoginActivity, et_password.hint, Toast.LENGTH_SHORT).show()
                    return
                }

                doLogin()
            }
        })

        RxTool.rxClick(tv_wx, object : Callback<Any> {
            override fun call(vararg os: Any) {
                // The platform login starts only when that app is installed on the device.
                // Otherwise a toast is shown and nothing else happens.
                if (ShareLoginClient.isWXInstalled(this@LoginActivity)) {
                    doLogin("WX")
                } else {
                    Toast.makeText(this@LoginActivity, "未安装应用", Toast.LENGTH_SHORT).show()
                }
            }
        })

        RxTool.rxClick(tv_qq, object : Callback<Any> {
            override fun call(vararg os: Any) {
                if (ShareLoginClient.isQQInstalled(this@LoginActivity)) {
                    doLogin("QQ")
                } else {
                    Toast.makeText(this@LoginActivity, "未安装应用", Toast.LENGTH_SHORT).show()
                }
            }
        })

    }

    /**
     * The platform string ("WX" or "QQ") is passed on unchanged to loadUserInfo. Cancelling does
     * nothing, so the screen stays open, and a null error message shows an empty toast.
     */
    private fun doLogin(platform: String) {
        ShareLoginClient.login(this, platform, object : ILoginListener {
            override fun onSuccess(accessToken: String, uId: String, expiresIn: Long) {
                loadUserInfo(platform, accessToken, uId)
            }

            override fun onCancel() {

            }

            override fun onError(errorMsg: String?) {
                Toast.makeText(this@LoginActivity, errorMsg ?: "", Toast.LENGTH_SHORT).show()
            }

        })

    }

    /**
     * Maps "QQ" to "qq" and every other platform to "wx" as the server's from value. The !! on
     * nickname and headImgUrl throws if the profile lacks either one.
     */
    private fun loadUserInfo(platform: String, accessToken: String, uId: String) {
        AuthUserInfoClient.getUserInfo(platform, accessToken, uId, object : AuthUserInfoClient.UserInfoCallback() {
            override fun onSuccess(userInfo: AuthUserInfoBean) {
                doLogin(uId, if (platform == "QQ") "qq" else "wx", userInfo.nickname!!, userInfo.headImgUrl!!)
            }

            override fun onError(msg: String) {
                Toast.makeText(this@LoginActivity, msg, Toast.LENGTH_SHORT).show()
            }
        })

    }

    /**
     * Only the already-bound branch saves the token and member and finishes. The bind branch
     * leaves this activity open and hands all four values to BindActivity, so the server login can
     * be completed there.
     */
    private fun doLogin(openId: String, from: String, nickname: String, imgUrl: String) {
        HttpHelper.login(openId, from, nickname, imgUrl).subscribe(HttpSubsciber(object : HttpCallback<UserBean>() {
            override fun onSuccess(t: UserBean) {
                if (t.is_first == 1) {//尚未绑定手机号
                    BindActivity.open(this@LoginActivity, openId, from, nickname, imgUrl)
                } else {//已绑定
                    centerCustomToast("登录成功")
                    AppConfig.api_token = t.api_token
                    AccountTool.writeLoginMember(t, true)
                    finish()

                }
            }

            // The displayed text is taken from the second vararg entry; the detail request below
            // treats the first entry as a status code.
            override fun onError(vararg msg: String?) {
                Toast.makeText(this@LoginActivity, msg[1].toString(), Toast.LENGTH_SHORT).show()
            }

        }, this.lifecycle))
    }

    /**
     * The token and member are written before reqUserInfo is issued.
     */
    private fun doLogin() {
        HttpHelper.login(et_username.text.toString(), et_password.text.toString()).subscribe(HttpSubsciber(object : HttpCallback<UserBean>() {
            override fun onSuccess(t: UserBean) {
                centerCustomToast("登录成功")
                AppConfig.api_token = t.api_token
                AccountTool.writeLoginMember(t, true)

                HttpHelper.reqUserInfo().subscribe(HttpSubsciber(object : HttpCallback<UserDetailBean>() {
                    override fun onSuccess(t: UserDetailBean) {
                        hidePrgDialog()
                        AppConfig.phone = t.phone
                    }

                    override fun onError(vararg msg: String?) {
                        hidePrgDialog()
                        // Status "405" counts as an expired login: a fresh LoginActivity is
                        // opened. Any other error toasts msg[1], and either way this activity
                        // finishes.
                        if (msg[0] == "405") {
                            Toast.makeText(this@LoginActivity, "登录过期，请重新登录", Toast.LENGTH_SHORT).show()
                            startActivity<LoginActivity>()
                        } else
                            Toast.makeText(this@LoginActivity, msg[1].toString(), Toast.LENGTH_SHORT).show()
                        finish()
                    }

                }, lifecycle))

                // This finish() runs right after the detail request is subscribed, without waiting
                // for it. So AppConfig.phone is set, or the error is handled, only after the
                // screen has already been asked to close.
                finish()
            }

            override fun onError(vararg msg: String?) {
                Toast.makeText(this@LoginActivity, msg[1].toString(), Toast.LENGTH_SHORT).show()
            }

        }, this.lifecycle))

    }

    /**
     * Supplies the layout whose views, such as btn_login and et_username, are used through the
     * synthetic imports.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }
}
