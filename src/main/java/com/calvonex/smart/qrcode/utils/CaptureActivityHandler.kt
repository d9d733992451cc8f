/*
 * Two handlers split the work. This one runs on the main looper and gets results, while decoder
 * runs on its own HandlerThread and gets frames from CameraManager. Each frame request is
 * one-shot, so scanning goes on only because every decode posts back either success or failure,
 * and a failure asks for another frame. After a success no new frame is requested here.
 */
package com.calvonex.smart.qrcode.utils

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import com.calvonex.smart.R
import com.calvonex.smart.qrcode.activity.CaptureActivity
import com.calvonex.smart.qrcode.camera.CameraManager
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer

/**
 * Runs the scan: starts the preview, decodes frames on its own thread (turned upright and cut to the
 * activity's crop rectangle) and hands the first code read to [CaptureActivity.handleDecode]; a frame
 * without a code asks for the next one. [decodeMode] 768 reads every format ZXing knows.
 */
class CaptureActivityHandler(private val activity: CaptureActivity, private val cameraManager: CameraManager?, decodeMode: Int)
    : Handler(Looper.getMainLooper()) {
    /**
     * The thread starts during construction, so decoder has a looper when init requests the first
     * frame.
     */
    private val thread = HandlerThread("decode").apply { start() }
    private val reader = MultiFormatReader()
    private val decoder = object : Handler(thread.looper) {
        override fun handleMessage(msg: Message) {
            if (msg.what == R.id.decode) decode(msg.obj as ByteArray, msg.arg1, msg.arg2)
        }
    }

    init {
        cameraManager?.startPreview()
        restartPreviewAndDecode()
    }

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            R.id.restart_preview, R.id.decode_failed -> restartPreviewAndDecode()
            R.id.decode_succeeded -> activity.handleDecode(msg.obj as com.google.zxing.Result, msg.data)
        }
    }

    private fun restartPreviewAndDecode() {
        cameraManager?.requestPreviewFrame(decoder, R.id.decode)
    }

    private fun decode(data: ByteArray, width: Int, height: Int) {
        val upright = ByteArray(data.size)
        // Rotates the luminance plane 90° clockwise, so width and height swap. With width 4 and
        // height 2, the pixel at x 0, y 0 goes to index 0·2+2−0−1 = 1, the right end of the first
        // row of the 2-wide result. Only the first width·height bytes are read.
        for (y in 0 until height) for (x in 0 until width) upright[x * height + height - y - 1] = data[x + y * width]
        // The crop must fit the rotated frame, whose width is the old height. A crop that is out
        // of range or empty falls back to the whole frame.
        val crop = activity.cropRect?.takeIf { it.left >= 0 && it.top >= 0 && it.right <= height && it.bottom <= width && !it.isEmpty }
        val source = if (crop == null) PlanarYUVLuminanceSource(upright, height, width, 0, 0, height, width, false)
        else PlanarYUVLuminanceSource(upright, height, width, crop.left, crop.top, crop.width(), crop.height(), false)
        val result = try {
            reader.decodeWithState(BinaryBitmap(HybridBinarizer(source)))
        } catch (e: ReaderException) {
            null
        } finally {
            // Resets the reader's state after every attempt, hit or miss, so the next frame starts
            // fresh.
            reader.reset()
        }
        if (result != null) obtainMessage(R.id.decode_succeeded, result).sendToTarget()
        else obtainMessage(R.id.decode_failed).sendToTarget()
    }

    /**
     * Waits up to 500 ms for the decode thread, then drops pending results so none reach the
     * activity after it quits.
     */
    fun quitSynchronously() {
        cameraManager?.stopPreview()
        thread.quit()
        thread.join(500)
        removeMessages(R.id.decode_succeeded)
        removeMessages(R.id.decode_failed)
    }
}
