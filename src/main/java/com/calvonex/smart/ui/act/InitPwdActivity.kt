/*
 * Screen where a user coming from a third-party login confirms the last four digits of their phone
 * and sets a password to bind the account. The values passed through open are read on each submit
 * click and checked in a fixed order, and only the first failing check shows a toast. When every
 * check passes, doBind sends the values to the server. On success the token is saved to AppConfig,
 * a user-info request is started, the login is recorded through AccountTool, and the screen
 * closes.
 */
package com.calvonex.smart.ui.act

import android.content.Context
import android.widget.Toast
import com.calvonex.basic.base.BaseWebActivity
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
import com.jaeger.library.StatusBarUtil
import com.jungly.gridpasswordview.PasswordType
import kotlinx.android.synthetic.main.activity_init_pwd.*
import org.jetbrains.anko.startActivity

class InitPwdActivity : BaseWebActivity() {


    override fun initUIData() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        iv_back.setOnClickListener {
            finish()
        }
        tv_title.text = "设置新密码"

        // The grid accepts digits only, and visibility is toggled once from the widget's initial
        // state.
        gpvPhone.setPasswordType(PasswordType.NUMBER)
        gpvPhone.togglePasswordVisibility()


        RxTool.rxClick(btnSubmit, Callback<Any> {
            // These extras are read again on every click, and each `as String` cast throws if open
            // did not supply that key.
            val openId = intent.getEntity("openId") as String
            val b_from: String = intent.getEntity("b_from") as String
            val b_nickname: String = intent.getEntity("b_nickname") as String
            val b_avatar: String = intent.getEntity("b_avatar") as String
            val phone = intent.getEntity("phone") as String

            if (gpvPhone.passWord.length <4) {
                Toast.makeText(this@InitPwdActivity, "请输入手机号后4位",Toast.LENGTH_SHORT).show()
            } else if(phone.subSequence(7, 11) != gpvPhone.passWord) {
                Toast.makeText(this@InitPwdActivity, "手机号后4位不正确",Toast.LENGTH_SHORT).show()
            }else if (edtPwd.text.toString().isBlank()) {
                // The field's own hint text is reused as the error message.
                Toast.makeText(this@InitPwdActivity, edtPwd.hint,Toast.LENGTH_SHORT).show()
            } else if (edtPwdAgain.text.toString().isBlank()) {
                Toast.makeText(this@InitPwdActivity, edtPwdAgain.hint,Toast.LENGTH_SHORT).show()
            } else if (edtPwdAgain.text.toString()!= edtPwd.text.toString()) {
                Toast.makeText(this@InitPwdActivity, "两次输入的密码不一致",Toast.LENGTH_SHORT).show()
            } else {
                doBind(phone, edtPwd.text.toString(),openId,b_from,b_nickname,b_avatar)
            }
        })
    }

    /**
     * 请求服务器 绑定手机号并设置密码，成功后拉取用户信息
     */
    private fun doBind(phone: String, pwd:String,  openid: String, b_from: String, b_nickname: String, b_avatar: String) {
        // The bind reply gives a UserBean. Its token is stored before the nested user-info request
        // is issued.
        HttpHelper.bind(phone, pwd, openid, b_from, b_nickname, b_avatar).subscribe ( HttpSubsciber (
                callback = object : HttpCallback<UserBean>() {
                   override fun onSuccess(t: UserBean) {
                      centerCustomToast("登录成功")
                       AppConfig.api_token = t.api_token
                       // This request runs asynchronously. The AccountTool write and finish below
                       // run without waiting for its reply, and the phone is saved to AppConfig
                       // only when that reply arrives.
                       HttpHelper.reqUserInfo().subscribe (HttpSubsciber(
                           callback =object: HttpCallback<UserDetailBean>(){
                               override fun onError(vararg msg: String) {
                                   hidePrgDialog()
                                   // A first element of "405" sends the user to LoginActivity. Any
                                   // other error shows msg[1], so a call with fewer than two
                                   // entries would throw. Both branches then close this screen.
                                   if (msg[0]=="405") {
                                       Toast.makeText( this@InitPwdActivity, "登录过期，请重新登录" ,Toast.LENGTH_SHORT).show()
                                       startActivity<LoginActivity>()
                                   }else{
                                       Toast.makeText( this@InitPwdActivity,msg[1] ,Toast.LENGTH_SHORT).show()
                                   }
                                   finish()
                               }

                               override fun onSuccess(t: UserDetailBean) {
                                   hidePrgDialog()
                                   AppConfig.phone = t.phone
                               }

                           },lifecycle =this@InitPwdActivity.lifecycle))
                       AccountTool.writeLoginMember(t, true)

                       finish()
                   }

                   override fun onError(vararg msg: String) {
                       // A bind failure keeps the screen open so the user can retry.
                       Toast.makeText(this@InitPwdActivity, msg[1],Toast.LENGTH_SHORT).show()

                   }

               },lifecycle = this.lifecycle))
    }



    override fun getLayoutId(): Int {
        return R.layout.activity_init_pwd
    }
    companion object {
        /**
         * The extra keys here must match the names read in initUIData.
         */
        fun open(context: Context,  openId: String, b_from: String, b_nickname: String, b_avatar: String, phone: String) {
            context.startActivity<InitPwdActivity>("openId" to openId, "b_from" to b_from, "b_nickname" to b_nickname, "b_avatar" to b_avatar, "phone" to phone)
        }
    }
}
