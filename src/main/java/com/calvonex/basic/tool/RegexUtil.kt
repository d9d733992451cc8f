package com.calvonex.basic.tool

/**
 * Format checks for what users type.
 */
object RegexUtil {

    /** A mainland mobile number: 11 digits starting with 1. */
    fun isMobileSimple(input: CharSequence?): Boolean = input != null && Regex("^1\\d{10}$").matches(input)

    fun isEmail(input: CharSequence?): Boolean =
            input != null && Regex("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$").matches(input)
}
