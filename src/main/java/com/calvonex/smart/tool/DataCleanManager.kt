/*
 * Measures a file tree's total size as text and deletes trees, both recursively.
 */
package com.calvonex.smart.tool

import java.io.File
import java.util.Locale

/**
 * 缓存大小与清理
 */
object DataCleanManager {

    /**
     * 文件或目录（含子目录）的总大小，如 "0.0B"、"12.5KB"、"1.2MB"
     */
    fun getCacheSize(file: File): String {
        var size = folderSize(file).toDouble()
        for (unit in listOf("B", "KB", "MB")) {
            // Divides by 1024 until the value is under 1024. For example, 1536 bytes becomes 1.5,
            // giving "1.5KB".
            if (size < 1024) return String.format(Locale.US, "%.1f%s", size, unit)
            size /= 1024
        }
        return String.format(Locale.US, "%.1fGB", size)
    }

    /**
     * A directory that cannot be listed counts as 0. A missing file also gives 0 through length().
     */
    private fun folderSize(file: File): Long =
        if (file.isDirectory) file.listFiles()?.sumOf { folderSize(it) } ?: 0 else file.length()

    /**
     * 删除目录下的全部内容；deleteThisPath 为 true 时连目录（或文件）本身一起删除
     */
    fun deleteFolderFile(filePath: String, deleteThisPath: Boolean) {
        val file = File(filePath)
        // Children are deleted first, so each directory is empty by the time it is deleted. With
        // false, the top directory itself remains.
        if (file.isDirectory) file.listFiles()?.forEach { deleteFolderFile(it.path, true) }
        if (deleteThisPath) file.delete()
    }
}
