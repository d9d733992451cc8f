/*
 * Independent helpers that report failure by returning null rather than throwing. Process names
 * are read from /proc, and network and email checks pass straight through to NetUtil and
 * RegexUtil. A Uri is resolved to a path either from its own path or from the MediaStore data
 * column.
 */
package com.calvonex.basic.tool

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import com.calvonex.basic.base.BaseApp
import com.calvonex.zwf.commonutil.NetUtil
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

object CommonUtil {

    /**
     * 获取当前进程名
     */
    fun getProcessName(pid: Int): String? {
        var reader: BufferedReader? = null
        try {
            var processName: String? = null
            // The first line of cmdline holds the process name, padded with NUL bytes. Trimming
            // every character at or below ' ' removes those NULs along with any whitespace.
            reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
            processName = reader.readLine()
            if (!TextUtils.isEmpty(processName)) {
                processName = processName!!.trim { it <= ' ' }
            }
            // The finally block still closes the reader after this return. Any Throwable, for
            // example a pid with no /proc entry, falls through to the null below.
            return processName
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        } finally {
            try {
                if (reader != null) {
                    reader.close()
                }
            } catch (exception: IOException) {
                exception.printStackTrace()
            }

        }
        return null
    }


    /**
     * 网络状态
     */
    fun isNetworkConnected(): Boolean =
        NetUtil.isConnected(BaseApp.getInstance().applicationContext)

    /**
     * 邮箱验证
     */
    fun isEmail(email: String): Boolean {
        return RegexUtil.isEmail(email)
    }

    /**
     * 根据 uri 获取真实路径
     */
    fun getRealPathFromUri(context: Context, uri: Uri?): String? {
        if (uri == null) {
            return null
        }
        var res: String? = null
        val proj = arrayOf(MediaStore.Images.Media.DATA)
        if (uri.scheme == null) {
            res = uri.path
        } else if (ContentResolver.SCHEME_FILE == uri.scheme) {
            res = uri.path
        } else if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
            // A content Uri gives a path only if the query returns a row with MediaStore's DATA
            // column. A null cursor, an empty cursor, a missing column or any other scheme all
            // return null.
            val cursor = context.contentResolver.query(uri, proj, null, null, null)
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    val columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                    if (columnIndex > -1) {
                        res = cursor.getString(columnIndex)
                    }
                }
                cursor.close()
            }
        }
        return res
    }
}
