// Part of the stand-in for com.calvonex.frame.update: what the update check sends about this install.
package com.calvonex.frame.update.Utils

import android.content.Context
import android.provider.Settings

object UpdaterUtil {

    /** The installed build's version code. */
    fun getVersionCode(context: Context): Int =
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode

    /** The device's Android id, "" when it has none. */
    fun getDeviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
