/*
 * Construction submits a connect task to a pool. That task opens the socket, marks the link up and
 * blocks in receive until reading fails; it then marks the link down and submits itself again
 * after 500 ms. A scheduled thread probes the socket every three seconds and starts a new connect
 * when the probe throws. Every PushCallback call is posted to the main looper. isConnected is
 * shared by the reader, the probe and close; close ends them all by clearing it, closing the
 * socket and shutting down both pools.
 */
package com.calvonex.zwf.commonpush

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.Socket
import java.nio.charset.Charset
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * Socket client of the push server, speaking as CPSManager does: JSON frames read from the socket,
 * "bind" assigns the client id, "sent_msg" carries a message, "heart" is answered. Construction starts
 * connecting and the heartbeat; call close to stop them.
 */
class PushManager(private val config: PushConfig) {
    private var socket: Socket? = null
    private var inputReader: InputStreamReader? = null
    private var outputWriter: OutputStreamWriter? = null
    /**
     * Written and read from pool threads, from the probe thread and from the caller of close, so
     * reads must see the latest value.
     */
    @Volatile
    private var isConnected = false
    private var pushCallback: PushCallback? = null

    private val mainExecutor = Handler(Looper.getMainLooper())
    private val threadPool: ExecutorService = Executors.newCachedThreadPool()
    private val heartThread: ScheduledExecutorService = Executors.newScheduledThreadPool(1)

    init {
        connect()
        heartThread.scheduleAtFixedRate({
            try {
                // Urgent data is sent out of band; on a broken link the send throws, and control
                // passes to the catch.
                if (isConnected) socket?.sendUrgentData(0XFF)
            } catch (e: Exception) {
                changeConnection(false)
                connect()
            }
        }, 0, 3000, TimeUnit.MILLISECONDS)
    }

    /**
     * Connects, retrying every 500 ms, then reads frames until the link drops
     */
    private fun connect() {
        if (threadPool.isShutdown) return
        threadPool.execute {
            try {
                socket = Socket(config.ip, config.port)
                inputReader = InputStreamReader(socket?.getInputStream(), Charset.forName("UTF-8"))
                outputWriter = OutputStreamWriter(socket?.getOutputStream())
                changeConnection(true)
                receive()
            } catch (e: Exception) {
                // After close, a failed connect stops here instead of retrying.
                if (threadPool.isShutdown) return@execute
                changeConnection(false)
                Thread.sleep(500)
                connect()
            }
        }
    }

    private fun receive() {
        val buffer = CharArray(8192)
        while (isConnected) {
            val len = inputReader?.read(buffer) ?: -1
            // End of stream is raised as an error, so the catch in connect marks the link down and
            // retries.
            if (len < 0) throw java.io.IOException("closed")
            val data = String(buffer, 0, len)
            printLog("receive data: $data")
            // Frames may arrive stuck together: {a}{b} is read as [{a},{b}].
            val frames: List<Frame> = Gson().fromJson("[${data.replace("}{", "},{")}]", object : TypeToken<List<Frame>>() {}.type)
            for (f in frames) {
                when (f.type) {
                    "bind" -> mainExecutor.post { pushCallback?.bindDevice2ClientId(f.client_id.orEmpty()) }
                    "sent_msg" -> mainExecutor.post { pushCallback?.onReceiveMsg(f.send_type.orEmpty(), f.send_content.orEmpty()) }
                    "heart" -> threadPool.execute { outputWriter?.run { write("heart_response\n"); flush() } }
                }
            }
        }
    }

    private fun changeConnection(connected: Boolean) {
        isConnected = connected
        printLog("connect status: $connected")
        // The callback is read when the posted task runs, so a callback set after construction
        // still gets later changes.
        mainExecutor.post { pushCallback?.onConnectionChange(connected) }
    }

    fun setPushCallback(callback: PushCallback) {
        pushCallback = callback
    }

    /**
     * Streams are closed before the pools are shut down so a blocked read ends.
     */
    fun close() {
        isConnected = false
        try {
            socket?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        threadPool.shutdownNow()
        heartThread.shutdownNow()
    }

    private fun printLog(content: String) {
        if (config.debug) Log.i(TAG, content)
    }

    /**
     * The field names match the JSON keys, which Gson maps by name; a missing key leaves null,
     * hence orEmpty above.
     */
    private class Frame(val client_id: String?, val type: String?, val send_type: String?, val send_content: String?)

    companion object {
        const val TAG = "PushManager"
    }
}
