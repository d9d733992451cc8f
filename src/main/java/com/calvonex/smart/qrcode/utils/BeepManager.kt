/*
 * Plays a short sound and vibrates for 200 ms each time a read succeeds.
 */
package com.calvonex.smart.qrcode.utils

import android.app.Activity
import android.content.Context
import android.media.MediaPlayer
import android.os.Vibrator
import com.calvonex.smart.R

/**
 * Beeps (R.raw.beep) and vibrates briefly when a code is read.
 */
class BeepManager(private val activity: Activity) {
    private var player: MediaPlayer? = null

    fun playBeepSoundAndVibrate() {
        // Releases the previous player first, so quick successive reads each get a fresh sound and
        // do not pile up players.
        close()
        // MediaPlayer.create returns null when it fails, and then only the vibration happens.
        player = MediaPlayer.create(activity, R.raw.beep)?.apply { start() }
        (activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?)?.vibrate(200)
    }

    fun close() {
        player?.release()
        player = null
    }
}
