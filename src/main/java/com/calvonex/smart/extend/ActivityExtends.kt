/*
 * Adds Context helpers that run an action only when AccountTool reports a login, and that show
 * centered toasts. A toast is either the stock one or one inflated from common_layout_toast. The
 * two custom-toast overloads differ only in whether the message comes from a string resource or a
 * literal string.
 */
package com.calvonex.smart.extend

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast

import com.calvonex.smart.R
import com.calvonex.smart.account.AccountTool
import com.calvonex.smart.ui.act.LoginActivity

import org.jetbrains.anko.startActivity

/**
 * 如果登录，执行方法
 * 如果未登录，跳到登陆页面
 */
fun Context.checkLoginToExecute(method: () -> Unit ) {
    if (AccountTool.isLogined()) {
        method.invoke()
    } else {
        startActivity<LoginActivity>()
    }
}


/**
 * 是否登录
 */
fun Context.isLogin():Boolean {
    return AccountTool.isLogined()
}
/**
 * 居中toast通用方法
 */
fun Context.centerToast(resId: Int, duration :Int = Toast.LENGTH_SHORT) {
    val toast = Toast.makeText(this,resId,duration)
    toast.setGravity(Gravity.CENTER,0,0)
    toast.show()
}

/**
 * 自定义背景居中toast通用方法
 * @param resId 提示文本的Id
 * @param duration = Toast.LENGTH_LONG/SHORT
 */
fun Context.centerCustomToast(resId: Int ,duration :Int = Toast.LENGTH_SHORT) {
    // Inside the nested apply blocks, getString resolves to the Context receiver. Inflating with a
    // null root means the layout's root layout params are not applied.
    Toast(this).apply {
        view = LayoutInflater.from(this@centerCustomToast).
            inflate(R.layout.common_layout_toast,null).apply{
                val message = findViewById<TextView>(R.id.message)
                message.text = getString(resId)
            }
        setDuration(duration)
        setGravity(Gravity.CENTER,0,0)
        show()
    }
}

/**
 * 自定义背景居中toast通用方法
 * @param mes 提示语 message text
 * @param duration = Toast.LENGTH_LONG/SHORT
 */
fun Context.centerCustomToast(mes :String,duration: Int = Toast.LENGTH_SHORT) {
    Toast(this).apply {
        view = LayoutInflater.from(this@centerCustomToast).
                inflate(R.layout.common_layout_toast, null).apply {
            val message = findViewById<TextView>(R.id.message)
            message.text = mes
        }
        setDuration(duration)
        setGravity(Gravity.CENTER, 0, 0)
        show()
    }

}
