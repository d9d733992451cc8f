/*
 * Looks up the app's own package info through the package manager and returns its version name.
 */
package com.calvonex.zwf.commonutil

import android.content.Context

object AppUtil {

    /**
     * 当前应用的版本名，取不到时为空串
     */
    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
}
