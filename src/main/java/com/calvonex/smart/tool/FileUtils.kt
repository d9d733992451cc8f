/*
 * Small path helpers.
 */
package com.calvonex.smart.tool

import java.io.File
import java.util.Locale

/**
 * 文件工具：是否存在、按路径取文件、文件大小的文字（如 "4.870MB"）。
 */
object FileUtils {

    /** 路径指向一个存在的文件时为 true。 */
    fun isFileExists(path: String?): Boolean = !path.isNullOrEmpty() && File(path).isFile

    fun getFileByPath(path: String): File = File(path)

    /** 大小带三位小数和单位：1MB 以下为 KB，再往上为 MB、GB；文件不存在时为空串。 */
    fun getFileSize(path: String): String {
        val file = File(path)
        if (!file.isFile) return ""
        val kb = file.length() / 1024.0
        // 5,242,880 bytes gives kb = 5120, which is not under 1024, so 5120/1024 gives "5.000MB".
        return when {
            kb < 1024 -> String.format(Locale.US, "%.3fKB", kb)
            kb < 1024 * 1024 -> String.format(Locale.US, "%.3fMB", kb / 1024)
            else -> String.format(Locale.US, "%.3fGB", kb / 1024 / 1024)
        }
    }
}
