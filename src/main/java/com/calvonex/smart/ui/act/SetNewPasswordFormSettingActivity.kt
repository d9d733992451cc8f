/*
 * Lets the user change their password. The old password, the new password and its confirmation are
 * checked in that order, and only when all three are filled in is HttpHelper.modifyPassword called
 * with the account passed in by the caller. The request is tied to the activity lifecycle through
 * HttpSubsciber. On success the returned api_token replaces the one in AppConfig and the screen
 * closes.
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
import kotlinx.android.synthetic.main.activity_set_new_password_from_setting.*

class SetNewPasswordFormSettingActivity : BaseActivity() {
    companion object {
        /**
         * Intent extra key for the account. The caller must put it on the intent that starts this
         * activity.
         */
        const val ACCOUNT = "SetNewPasswordFormSettingActivity:ACCOUNT"
    }
    // Read lazily, on first use in uploadNewPassword, so the intent is already available. The type
    // is a non-null String, so the extra must be present.
    private val user_account:String by lazy { intent.getStringExtra(ACCOUNT) }
    override fun initUIData() {

        adapterScreen(this)
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        iv_back.setOnClickListener {
            this@SetNewPasswordFormSettingActivity.finish()
        }
        tv_title.text = "设置新密码"

        btn_submit.setOnClickListener {
            // The first empty field shows its own toast and stops the click. Only emptiness is
            // tested here.
            if(et_password_old.text.toString().isEmpty()){
                Toast.makeText(this ,"请输入旧密码",Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            if(et_password.text.toString().isEmpty()){
                Toast.makeText(this ,"请输入新密码",Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            if(et_confirm.text.toString().isEmpty()){
                Toast.makeText(this ,"请再次输入新密码",Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            uploadNewPassword()
        }
    }


    private fun uploadNewPassword(){
        // The arguments go in the order account, new password, confirmation, old password to match
        // modifyPassword's parameter order.
        HttpHelper.modifyPassword(user_account,et_password.text.toString(),et_confirm.text.toString(),et_password_old.text.toString())
                .subscribe(HttpSubsciber(object : HttpCallback<UserBean>() {
                    override fun onSuccess(t: UserBean) {
                        centerCustomToast("修改成功")
                        // The token is saved before finishing so that later requests use the new
                        // token.
                        AppConfig.api_token = t.api_token
                        this@SetNewPasswordFormSettingActivity.finish()
                    }

                    override fun onError(vararg msg: String) {
                        // Shows msg[1], the second string the error callback passes.
                        Toast.makeText(this@SetNewPasswordFormSettingActivity, msg[1], Toast.LENGTH_SHORT).show()
                    }

                },lifecycle))
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_set_new_password_from_setting
    }
}
