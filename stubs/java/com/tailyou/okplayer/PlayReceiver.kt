/*
 * Stand-in for OkPlayer's PlayReceiver (com.tailyou.okplayer): sorts the player's broadcasts and the
 * phone-state broadcast into the five callbacks, on the main thread.
 */
package com.tailyou.okplayer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager

abstract class PlayReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val duration = intent.getIntExtra("duration", 0)
        when (intent.action) {
            OkPlayer.prefix + ".PREPARED" -> onPlayPrepared(duration)
            OkPlayer.prefix + ".PROGRESS" -> onProgressUpdate(duration, intent.getIntExtra("progress", 0))
            OkPlayer.prefix + ".COMPLETED" -> onPlayCompleted()
            else -> when (intent.getStringExtra(TelephonyManager.EXTRA_STATE)) {
                TelephonyManager.EXTRA_STATE_RINGING -> onStateRinging()
                TelephonyManager.EXTRA_STATE_IDLE -> onStateIdle()
            }
        }
    }

    abstract fun onPlayPrepared(duration: Int)
    abstract fun onProgressUpdate(duration: Int, progress: Int)
    abstract fun onPlayCompleted()
    abstract fun onStateRinging()
    abstract fun onStateIdle()
}
