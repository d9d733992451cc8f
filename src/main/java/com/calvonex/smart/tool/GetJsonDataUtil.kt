/*
 * Reads a whole assets file into a string; the stream is closed afterwards.
 */
package com.calvonex.smart.tool

import android.content.Context

class GetJsonDataUtil {

    /**
     * assets 下文件的全文（UTF-8）
     */
    fun getJson(context: Context, fileName: String): String =
        context.assets.open(fileName).bufferedReader().use { it.readText() }
}
