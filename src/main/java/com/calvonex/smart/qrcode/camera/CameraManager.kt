package com.calvonex.smart.qrcode.camera

import android.content.Context
import android.graphics.Point
import android.hardware.Camera
import android.os.Handler
import android.view.SurfaceHolder
import java.io.IOException

/**
 * Opens the back camera onto the preview surface and hands single preview frames (NV21, in the
 * camera's landscape resolution) to a decode handler.
 */
class CameraManager(private val context: Context) {
    private var camera: Camera? = null
    private var previewing = false

    /** The preview size, x the long side, as the camera delivers frames. */
    var cameraResolution = Point()
        private set

    fun isOpen() = camera != null

    @Throws(IOException::class)
    fun openDriver(holder: SurfaceHolder) {
        // Camera.open() opens the first back camera; null means there is none.
        val opened = Camera.open() ?: throw IOException("No camera")
        opened.setPreviewDisplay(holder)
        // Turns only the on-screen preview; frames stay landscape, so the decoder rotates them.
        opened.setDisplayOrientation(90)
        opened.parameters.previewSize?.let { cameraResolution = Point(it.width, it.height) }
        camera = opened
    }

    fun closeDriver() {
        camera?.release()
        camera = null
        previewing = false
    }

    fun startPreview() {
        if (!previewing) camera?.startPreview()
        // previewing is true only while a camera is open.
        previewing = camera != null
    }

    fun stopPreview() {
        if (previewing) camera?.stopPreview()
        previewing = false
    }

    /** Sends the next frame to [handler] as message [what] with the frame size in arg1/arg2. */
    fun requestPreviewFrame(handler: Handler, what: Int) {
        // One-shot: each frame needs a new request, and none is sent unless previewing.
        if (previewing) camera?.setOneShotPreviewCallback { data, _ ->
            handler.obtainMessage(what, cameraResolution.x, cameraResolution.y, data).sendToTarget()
        }
    }
}
