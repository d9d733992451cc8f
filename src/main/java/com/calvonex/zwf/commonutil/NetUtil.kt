/*
 * Asks ConnectivityManager for the active network; with none, or with one that is not connected,
 * the answer is false.
 */
package com.calvonex.zwf.commonutil

import android.content.Context
import android.net.ConnectivityManager

object NetUtil {

    /**
     * 是否有可用的网络连接
     */
    @Suppress("DEPRECATION")
    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
