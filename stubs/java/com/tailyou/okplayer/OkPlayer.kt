/*
 * Stand-in for OkPlayer (com.tailyou.okplayer, which no registry here serves): one MediaPlayer for the
 * whole app, driven by the notify* calls. It tells every registered PlayReceiver, by broadcasts whose
 * actions start with the prefix given to startPlayService, when a track is prepared (and then plays it),
 * its progress about once a second, a last progress at the full length and the completion when it ends,
 * and the phone's ringing and idle states.
 */
package com.tailyou.okplayer

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager

object OkPlayer {
    internal var prefix = "okplayer"
    private var player: MediaPlayer? = null
    private var prepared = false
    private var appContext: Context? = null
    private val handler = Handler(Looper.getMainLooper())
    private val ticker = object : Runnable {
        override fun run() {
            val p = player ?: return
            if (prepared && p.isPlaying) {
                send(".PROGRESS", p.duration, p.currentPosition)
                handler.postDelayed(this, 1000)
            }
        }
    }

    /** Remembers [prefixAction] as the start of every broadcast action. */
    fun startPlayService(context: Context, prefixAction: String) {
        appContext = context.applicationContext
        prefix = prefixAction
    }

    /** Stops and releases the player. */
    fun stopPlayService(context: Context) {
        handler.removeCallbacks(ticker)
        player?.release()
        player = null
        prepared = false
    }

    /** Drops the current track, prepares [url] and plays it once prepared. */
    fun notifyNewMp3(context: Context, url: String) {
        appContext = context.applicationContext
        stopPlayService(context)
        player = MediaPlayer().apply {
            setOnPreparedListener {
                prepared = true
                send(".PREPARED", it.duration, 0)
                notifyPlay(context)
            }
            setOnCompletionListener {
                send(".PROGRESS", it.duration, it.duration)
                send(".COMPLETED", it.duration, it.duration)
            }
            setOnErrorListener { _, _, _ -> true }
            try {
                setDataSource(url)
                prepareAsync()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /** Resumes the loaded track; a finished one starts again. */
    fun notifyPlay(context: Context) {
        val p = player ?: return
        if (prepared) {
            p.start()
            handler.removeCallbacks(ticker)
            handler.post(ticker)
        }
    }

    /** Pauses; nothing happens when nothing plays. */
    fun notifyPause(context: Context) {
        if (prepared && player?.isPlaying == true) player?.pause()
    }

    fun registerPlayReceiver(context: Context, receiver: PlayReceiver) {
        val filter = IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
        listOf(".PREPARED", ".PROGRESS", ".COMPLETED").forEach { filter.addAction(prefix + it) }
        context.registerReceiver(receiver, filter)
    }

    fun unregisterPlayReceiver(context: Context, receiver: PlayReceiver) = context.unregisterReceiver(receiver)

    private fun send(action: String, duration: Int, progress: Int) {
        val context = appContext ?: return
        context.sendBroadcast(Intent(prefix + action).putExtra("duration", duration).putExtra("progress", progress))
    }
}
