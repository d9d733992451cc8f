/*
 * Keeps a TCP socket to the configured server open, uploads beacon scans as JSON together with
 * step and heading data, and hands server messages to a CPSActionCallback. Construction validates
 * the config, then starts the connect loop, a 3-second urgent-data heartbeat and both sensor
 * listeners. A successful connect starts the receive loop on the cached pool. The reader, the
 * heartbeat and the sender each clear isConnected and call connect when the link fails. Step count
 * and heading are written by the sensor callbacks and read by send(List); close stops the pools
 * and listeners, after which connect returns at once.
 */
package com.calvonex.cpslibrary

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.calvonex.cpslibrary.sensor.OrientationListener
import com.calvonex.cpslibrary.sensor.StepCountListener
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.Socket
import java.nio.charset.Charset
import java.util.ArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class CPSManager(context: Context, private var cpsConfig: CPSConfig) {
    @Volatile private var socket: Socket? = null
    @Volatile private var inputReader: InputStreamReader? = null
    @Volatile private var outputWriter: OutputStreamWriter? = null
    /**
     * Set to true only after a socket opens, and cleared on any failure or close; the reader loop,
     * heartbeat and sender all check it.
     */
    @Volatile private var isConnected: Boolean = false
    /**
     * Stays true from the start of an attempt until that attempt succeeds or is about to schedule
     * its retry.
     */
    private val isConnecting = AtomicBoolean(false)

    private var actionCallback: CPSActionCallback? = null
    /**
     * Upload values: steps since the previous upload, 1 if there were any steps or else 2, and the
     * last heading.
     */
    private var moveNum = 0
    private var moveType = 0
    private var angle = 0

    /**
     * curStep is the latest count from the step listener; lastStep is the count at the previous
     * upload.
     */
    private var curStep = 0
    private var lastStep = 0

    /**
     * Single thread that runs the heartbeat; close shuts it down.
     */
    private val heartThread: ScheduledExecutorService = Executors.newScheduledThreadPool(1)
    private lateinit var mainExecutor: Handler
    private lateinit var threadPool: ExecutorService

    private lateinit var orientationListener: OrientationListener
    private lateinit var stepCountListener: StepCountListener


    init {
        mainExecutor = object : Handler(Looper.getMainLooper()) {}
        threadPool = Executors.newCachedThreadPool()

        orientationListener = OrientationListener(context, object : OrientationListener.OnOrientationChangeListener{
            override fun onChange(degree: Double) {
                angle = degree.toInt()
                mainExecutor.post { actionCallback?.onOrientationChange(degree) }
            }
        })

        stepCountListener = StepCountListener(context, object : StepCountListener.OnStepCountChangeListener{
            override fun onChange(stepCount: Int) {
                curStep = stepCount
                printLog(curStep.toString())
            }
        })

        // A blank ip or zero port throws before any connection, heartbeat or sensor listener is
        // started.
        if (cpsConfig.ip.isBlank() || cpsConfig.port == 0) {
            throw IllegalArgumentException("Illegal parameters")
        } else {
            // connect only queues a pool task, so the heartbeat starts before the socket is up; it
            // sends nothing until isConnected is true.
            connect()
            // 心跳包数据发送线程
            heartbeat()

            stepCountListener.register()
            orientationListener.register()
        }
    }

    /**
     * 连接服务器，成功后开始接收数据
     */
    private fun connect() {
        // One attempt at a time: a call while one runs leaves it to that one.
        if (threadPool.isShutdown || !isConnecting.compareAndSet(false, true)) return
        threadPool.execute {
            try {
                // On failure the catch retries every 500 ms and keeps retrying until the
                // connection succeeds. The link that went down is closed first.
                socket?.close()
                // Socket() blocks until connected or throws, and a throw leads to the retry in the
                // catch.
                socket = Socket(cpsConfig.ip, cpsConfig.port)
                inputReader = InputStreamReader(socket?.getInputStream(), Charset.forName("UTF-8"))
                outputWriter = OutputStreamWriter(socket?.getOutputStream())
                printLog("connect status: ${socket?.isConnected}")
                mainExecutor.post { actionCallback?.onConnectionChange(true) }
                isConnected = true
                // isConnecting is cleared before receive so that a later failure can start a new
                // attempt; receive hands reading to another pool task and this one ends.
                isConnecting.set(false)
                receive()
            } catch (e: Exception) {
                printLog("connect status: failed")
                mainExecutor.post { actionCallback?.onConnectionChange(false) }
                isConnected = false
                try {
                    Thread.sleep(500)
                } catch (e1: Exception) {
                    e1.printStackTrace()
                }
                isConnecting.set(false)
                // connect only submits a new pool task, so each retry runs as a fresh task rather
                // than growing this stack.
                connect()
            }
        }
    }

    /**
     * 心跳包线程
     */
    private fun heartbeat() {
        // Fires immediately, then every 3000 ms; the catch keeps an exception from cancelling the
        // schedule, and a failed urgent-data send is what detects a dead link while idle.
        heartThread.scheduleAtFixedRate({
            try {
                if (isConnected) {
                    socket?.sendUrgentData(0XFF)
                }
            } catch (e: Exception) {
                Log.i(TAG, "connect info: disconnected，connect again")
                mainExecutor.post { actionCallback?.onConnectionChange(false) }
                isConnected = false
                connect()
            }
        }, 0, 3000, TimeUnit.MILLISECONDS)
    }

    /**
     * 接收数据
     */
    private fun receive() {
        // The reader is captured before the task starts, so the loop can tell when a reconnect has
        // replaced inputReader.
        val reader = inputReader
        threadPool.execute {
            // Exits when isConnected drops or a reconnect replaces the stream, so a reconnect
            // starts a fresh reader loop from connect.
            while (isConnected && socket != null && reader != null && reader === inputReader) {
                try {
                    // Each pass reads into a fresh 8192-char buffer; one read may hold several
                    // messages run together.
                    val recBuffer = CharArray(8192)
                    // A read of -1 at end of stream means the server closed the link.
                    val len = reader.read(recBuffer)
                    if (len == -1) throw IOException("connection closed by the server")
                    if (len != null && len > 0) {
                        val recData = String(recBuffer, 0, len)
                        if (recData.isNotBlank()) {
                            printLog("receive data: $recData")
                            // onLogReceived is invoked directly on this pool thread rather than
                            // posted; 2 marks received data, while send uses 1.
                            actionCallback?.onLogReceived(2, recData)
                            // Each read is parsed on its own; if it is not complete JSON, format
                            // returns an empty list and nothing is dispatched.
                            val cpsResponseList = format(recData)
                            for (r in cpsResponseList) {
                                dealResponse(r)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    actionCallback?.onLogReceived(2, e.message)
                    // The link is gone: report it and connect again, unless close() or a
                    // reconnect has already taken it down.
                    if (isConnected && reader === inputReader) {
                        mainExecutor.post { actionCallback?.onConnectionChange(false) }
                        isConnected = false
                        connect()
                    }
                }

            }
        }
    }

    /**
     * 发送数据
     */
    private fun send(model: String) {
        threadPool.execute {
            // Runs on the cached pool so the caller never blocks on the socket.
            if (isConnected && socket != null && outputWriter != null) {
                try {
                    printLog("send data: $model")
                    actionCallback?.onLogReceived(1, model)
                    outputWriter?.write(model + "\n") //"\n"为结束符
                    outputWriter?.flush()
                } catch (e: Exception) {
                    // A write error is only logged; the heartbeat or the reader is left to detect
                    // the broken link.
                    e.printStackTrace()
                    actionCallback?.onLogReceived(1, e.message)
                }
            } else {
                // Sending while disconnected drops this message and reconnects, unless a
                // connection attempt is already running.
                mainExecutor.post { actionCallback?.onConnectionChange(false) }
                isConnected = false
                // 重新连接
                connect()
            }
        }
    }

    /**
     * cpsBeacons : beacon数据，类似[{"autonum":168,"rssi":-62},{"autonum":376,"rssi":-69}...]
     */
    fun send(cpsBeacons: List<CPSBeacon>) {
        // With curStep 120 and lastStep 115, moveNum is 5 and moveType is 1; a second call with no
        // new steps gives moveNum 0 and moveType 2.
        moveNum = curStep - lastStep
        moveType = if (moveNum != 0) 1 else 2
        mainExecutor.post { actionCallback?.onMoveTypeChange(moveType) }
        // lastStep advances on every call, so each upload counts only the steps since the previous
        // one, even when that send is dropped while disconnected.
        lastStep = curStep
        // angle is the last heading truncated to an Int, and stays 0 until the orientation
        // listener first reports.
        val upload = CPSUpload(cpsConfig.deviceId, cpsConfig.model, cpsConfig.p, angle, moveNum, moveType, cpsBeacons)
        val json = Gson().toJson(upload)
        send(json)
    }

    /**
     * isConnected is cleared first so that the reader and heartbeat stop reconnecting once the
     * socket closes under them.
     */
    fun close() {
        isConnected = false
        try {
            socket?.close()
            inputReader?.close()
            outputWriter?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // shutdownNow interrupts running tasks and makes any later connect return at once, so the
        // manager cannot connect again after this.
        threadPool.shutdownNow()
        heartThread.shutdownNow()
        stepCountListener.unregister()
        orientationListener.unregister()
    }

    /**
     * 服务返回的json数据不是数组，可能多条数据粘在一起，需要处理下返回一个list
     */
    private fun format(recData: String): List<CPSResponse> {
        // Returned as is when parsing fails.
        var cpsResponseList: List<CPSResponse> = ArrayList()
        try {
            // Joins run-together objects into a JSON array: {"a":1}{"b":2} becomes
            // [{"a":1},{"b":2}].
            var json = recData.replace("}{", "},{")
            json = "[$json]"
            val type = object : TypeToken<List<CPSResponse>>() {
            }.type
            cpsResponseList = Gson().fromJson(json, type)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return cpsResponseList
    }

    /**
     * 处理服务返回的数据
     */
    private fun dealResponse(r: CPSResponse) {
        // Any other type, and sent_msg with a send_type other than point, is ignored.
        when (r.type) {
            "sent_msg" -> if (r.send_type == "point") {
                //point-position
                mainExecutor.post { actionCallback?.onReceivePosition(r.send_content) }
            }
            //心跳包
            "heart" -> send("heart_response")
            //绑定
            "bind" -> {
                //绑定server的唯一表示
                mainExecutor.post { actionCallback?.bindDevice2ClientId(r.client_id) }
            }
        }
    }

    private fun printLog(content: String) {
        if (cpsConfig.debug) {
            Log.i(TAG, content)
        }
    }

    /**
     * Posted events read this field when they run, so any event fired before a callback is set is
     * lost.
     */
    fun setCPSActionCallback(callback: CPSActionCallback) {
        actionCallback = callback
    }

    companion object {
        const val TAG = "CPSManager"
    }
}
