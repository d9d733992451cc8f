/*
 * Collects a phone number for binding an account identified by openId. open passes four strings as
 * intent extras. When the next button fires, initUIData validates the typed number. If it passes,
 * those four extras and the number go on to InitPwdActivity.
 */
package com.calvonex.smart.ui.act

import android.content.Context
import android.widget.Toast
import com.calvonex.basic.base.BaseWebActivity
import com.calvonex.basic.tool.Callback
import com.calvonex.basic.tool.RegexUtil
import com.calvonex.basic.tool.RxTool
import com.calvonex.smart.R
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_bind.*
import org.jetbrains.anko.startActivity

class BindActivity : BaseWebActivity() {

    override fun getLayoutId(): Int = R.layout.activity_bind

    companion object {
        /**
         * These extra keys must match the ones initUIData reads back with getEntity.
         */
        fun open(context: Context, openId: String, b_from: String, b_nickname: String, b_avatar: String) {
            context.startActivity<BindActivity>("openId" to openId,
                    "b_from" to b_from,
                    "b_nickname" to b_nickname,
                    "b_avatar" to b_avatar)
        }
    }

    override fun initUIData() {
        StatusBarUtil.setTranslucentForImageView(this,0,null)
        iv_back.setOnClickListener {
            finish()
        }
        tv_title.text = "绑定手机号"
        RxTool.rxClick(btnNext, object : Callback<Any> {
            override fun call(vararg os: Any?) {
                val s = edtPhone.text.toString()
                // Blank input, including whitespace only, shows the field's hint instead of the
                // format error.
                if (s.isBlank()) {
                    Toast.makeText(this@BindActivity, edtPhone.hint, Toast.LENGTH_SHORT).show()
                } else if (RegexUtil.isMobileSimple(s)) {
                    // The number is passed exactly as typed, without trimming.
                    InitPwdActivity.open(this@BindActivity,
                            getEntity<String>(intent, "openId"),
                            getEntity<String>(intent, "b_from"),
                            getEntity<String>(intent, "b_nickname"),
                            getEntity<String>(intent, "b_avatar"),
                            s)
                    // Finishing here means going back from the password screen does not return to
                    // this form.
                    finish()
                } else {
                    Toast.makeText(this@BindActivity, "请输入正确的手机号码", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }
}
