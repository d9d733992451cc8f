package com.calvonex.smart.qrcode.utils

import android.app.Activity
import android.os.Handler
import android.os.Looper

/**
 * Closes the scan screen after five minutes without a read while it is in front.
 */
class InactivityTimer(private val activity: Activity) {
    private val handler = Handler(Looper.getMainLooper())
    private val finish = Runnable { activity.finish() }

    fun onActivity() {
        // Removing first keeps at most one finish pending, so every read restarts the full five
        // minutes instead of adding a timer.
        handler.removeCallbacks(finish)
        handler.postDelayed(finish, 5 * 60 * 1000L)
    }

    fun onResume() = onActivity()

    fun onPause() = handler.removeCallbacks(finish)

    fun shutdown() = onPause()
}
