/*
 * Sets a new password for the account passed in the ACCOUNT intent extra. The submit button checks
 * that both fields are filled, then sends the account, the new password and the confirmation to
 * HttpHelper.modifyPassword. On success it stores the returned api_token in AppConfig and closes
 * the screen. On failure it shows the second error string.
 */
package com.calvonex.smart.ui.act

import android.widget.Toast
import com.calvonex.basic.base.BaseActivity
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.smart.R
import com.calvonex.smart.app.AppConfig
import com.calvonex.smart.extend.centerCustomToast
import com.calvonex.smart.m.bean.UserBean
import com.calvonex.smart.m.http.HttpHelper
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_set_new_password.*

/**
 *
 * 设置新密码
 *
 */
class SetNewPasswordActivity : BaseActivity() {
    companion object {
        /**
         * Callers must put the account string under this key in the starting intent.
         */
        const val ACCOUNT = "SetNewPasswordActivity:ACCOUNT"
    }

    override fun getLayoutId() = R.layout.activity_set_new_password

    // The extra is read once, on first use. It is null if the intent has no ACCOUNT extra.
    private val userAccount  by lazy {
        intent.getStringExtra(ACCOUNT)
    }

    override fun initUIData() {
        adapterScreen(this)
        StatusBarUtil.setTranslucentForImageView(this, 0, null)

        iv_back.setOnClickListener { finish() }
        tv_title.text = "设置新密码"


        btn_submit.setOnClickListener {
            // The branches are checked in order, so only the first empty field is reported. The
            // request is sent only when both fields are non-empty.
            when{
                et_password.text.toString().isEmpty() -> {
                    Toast.makeText(this@SetNewPasswordActivity,"请输入新密码",Toast.LENGTH_SHORT).show()
                }
                et_confirm.text.toString().isEmpty() -> {
                    Toast.makeText(this@SetNewPasswordActivity,"请再次输入新密码",Toast.LENGTH_SHORT).show()
                }
                else -> {
                   uploadNewPassword()
                }
            }
        }
    }

    private fun uploadNewPassword(){

        HttpHelper.modifyPassword(userAccount,et_password.text.toString(),et_confirm.text.toString(),"")
                .subscribe(HttpSubsciber(object : HttpCallback<UserBean>() {
                    override fun onSuccess(t: UserBean) {
                        centerCustomToast("修改成功")
                        // The token from the response replaces the stored one before the screen
                        // closes.
                        AppConfig.api_token = t.api_token
                        finish()
                    }

                    override fun onError(vararg msg: String) {
                        Toast.makeText(this@SetNewPasswordActivity, msg[1], Toast.LENGTH_SHORT).show()
                    }
                }, lifecycle))

    }




}
