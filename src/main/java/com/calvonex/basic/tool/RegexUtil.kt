package com.calvonex.basic.tool

/**
 * 常用正则校验
 */
object RegexUtil {

    /**
     * 邮箱
     */
    fun isEmail(email: String): Boolean =
        Regex("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$").matches(email)

    /**
     * 简单手机号：1 开头的 11 位数字
     */
    fun isMobileSimple(s: String): Boolean = Regex("^1\\d{10}$").matches(s)
}
