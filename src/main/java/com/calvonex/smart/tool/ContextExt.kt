/*
 * Context extensions that show request errors as short toasts.
 */
package com.calvonex.smart.tool

import android.content.Context
import android.widget.Toast

import com.calvonex.smart.ui.act.LoginActivity

import org.jetbrains.anko.startActivity

/**
 * msg[0] is the code and msg[1] the message; "405" ignores msg[1] and opens LoginActivity, while
 * any other code needs at least two elements.
 */
fun Context.dealErrorWithLoginExpired(msg: Array<String>) {
    if (msg[0] == "405") {
        Toast.makeText(this, "登录过期，请重新登录", Toast.LENGTH_SHORT).show()
        startActivity<LoginActivity>()
    } else {
        Toast.makeText(this, "${msg[1]}", Toast.LENGTH_SHORT).show()
    }
}

fun Context.toastNetError() {
    Toast.makeText(this, "网络连接异常，请确认网络是否可用", Toast.LENGTH_SHORT).show()
}

fun Context.toastHttpError(msg: Array<String>) {
    Toast.makeText(this, "${msg[1]}", Toast.LENGTH_SHORT).show()
}
