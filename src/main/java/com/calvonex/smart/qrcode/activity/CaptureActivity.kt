/*
 * Runs a camera QR scan screen. onResume creates a CameraManager and either opens the camera at
 * once or waits for surfaceCreated, which sets isHasSurface and calls initCamera. initCamera opens
 * the driver, creates a CaptureActivityHandler if none exists and computes cropRect. A decoded
 * result arrives through handleDecode, which beeps and passes the text to doSearch, and the first
 * exhibit found opens DetailActivity. onPause quits the handler before closing the camera, and
 * onDestroy shuts down the inactivity timer.
 */
package com.calvonex.smart.qrcode.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.SurfaceHolder
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import com.google.zxing.Result
import com.calvonex.basic.base.BaseActivity
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.smart.R
import com.calvonex.smart.m.bean.ExhibitSearch
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.smart.qrcode.camera.CameraManager
import com.calvonex.smart.qrcode.utils.BeepManager
import com.calvonex.smart.qrcode.utils.CaptureActivityHandler
import com.calvonex.smart.qrcode.utils.InactivityTimer
import com.calvonex.smart.ui.act.DetailActivity
import com.jaeger.library.StatusBarUtil

import kotlinx.android.synthetic.main.activity_capture.*

import java.io.IOException
import java.lang.reflect.Field

/**
 * This activity opens the camera and does the actual scanning on a background
 * thread. A decoded code is searched for and the matching exhibit is opened.

 * @see CaptureActivityHandler

 * @see InactivityTimer
 */
class CaptureActivity : BaseActivity(), SurfaceHolder.Callback {
    companion object {
        private val TAG = CaptureActivity::class.java.getSimpleName()
    }

    /**
     * Replaced in every onResume, so initCamera and onPause work on the instance from the current
     * resume cycle.
     */
    var cameraManager: CameraManager? = null
        private set
    /**
     * Null while paused. onResume clears it and initCamera builds one only when it is null.
     */
    private var handler: CaptureActivityHandler? = null
    /**
     * Scan frame in camera-resolution pixels, set by initCrop. It stays null until a camera has
     * been opened.
     */
    var cropRect: Rect? = null
        private set
    private var inactivityTimer: InactivityTimer? = null
    private var beepManager: BeepManager? = null
    /**
     * True between surfaceCreated and surfaceDestroyed. It decides whether onResume opens the
     * camera directly or waits for the surface callback.
     */
    private var isHasSurface: Boolean = false

    override fun getLayoutId() = R.layout.activity_capture

    fun getHandler(): Handler? = handler

    override fun initUIData() {

        tvTitle.text = ""
        ivLeft.setImageResource(R.mipmap.ic_back)
        ivLeft.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })

        // Created once here and kept across pause and resume. The timer is shut down only in
        // onDestroy.
        inactivityTimer = InactivityTimer(this)
        beepManager = BeepManager(this)
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        tvTitle.text = "二维码"

        // Moves the scan line down from its start by 90% of the parent's height over 5 seconds,
        // then jumps back. For a 500 px parent that is 450 px.
        val animation = TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
                , Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.9f)
        animation.duration = 5000  ///设置动画持续时间
        animation.repeatCount = Animation.INFINITE
        animation.repeatMode = Animation.RESTART
        findViewById<ImageView>(R.id.capture_scan_line).startAnimation(animation)


        // A view keeps one click listener, so this replaces the identical one set above.
        ivLeft.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
    }

    /**
     * * 获取状态栏高度

     * @return　statusBarHeight
     */
    private val statusBarHeight: Int
        get() {
            var c: Class<*>? = null
            var obj: Any? = null
            var field: Field? = null
            var x: Int = 0
            var statusBarHeight = 0
            // Resolves the internal status_bar_height dimen by reflection. Any failure is printed
            // and leaves 0, so the crop is then not shifted.
            try {
                c = Class.forName("com.android.internal.R\$dimen")
                obj = c!!.newInstance()
                field = c!!.getField("status_bar_height")
                x = Integer.parseInt(field!!.get(obj).toString())
                statusBarHeight = resources.getDimensionPixelSize(x)
            } catch (e1: Exception) {
                e1.printStackTrace()
            }

            return statusBarHeight
        }

    override fun onResume() {
        super.onResume()
        cameraManager = CameraManager(application)
        // Cleared so that initCamera builds a new handler for the CameraManager just created.
        handler = null
        // A surface kept from before the pause is reused at once; otherwise surfaceCreated opens
        // the camera later.
        if (isHasSurface) {
            initCamera(capture_preview.holder)
        } else {
            capture_preview.holder.addCallback(this)
        }
        inactivityTimer!!.onResume()
    }

    override fun onPause() {
        // The handler is quit and dropped before the beep manager and camera driver are released
        // below.
        if (handler != null) {
            handler!!.quitSynchronously()
            handler = null
        }
        inactivityTimer!!.onPause()
        beepManager!!.close()
        cameraManager!!.closeDriver()
        // The callback is removed only when no surface exists. With a surface kept, the next
        // onResume opens the camera directly.
        if (!isHasSurface) {
            capture_preview.holder.removeCallback(this)
        }
        super.onPause()
    }

    override fun onDestroy() {
        inactivityTimer!!.shutdown()
        super.onDestroy()
    }

    override fun surfaceCreated(holder: SurfaceHolder?) {
        // A null holder is only logged here. initCamera then throws IllegalStateException, after
        // isHasSurface has already been set.
        if (holder == null) {
            Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!")
        }
        if (!isHasSurface) {
            isHasSurface = true
            initCamera(holder)
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {

    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Cleared so that the next onResume waits for a new surface instead of opening the camera.
        isHasSurface = false
    }

    /**
     * A valid barcode has been found, so give an indication of success and
     * search for its contents.

     * @param rawResult The contents of the barcode.
     * *
     * @param bundle    The extras
     */
    fun handleDecode(rawResult: Result, bundle: Bundle) {
        // Resets the inactivity countdown and gives feedback before the search. The bundle is not
        // read.
        inactivityTimer!!.onActivity()
        beepManager!!.playBeepSoundAndVibrate()
        val result = rawResult.text

        doSearch(result)
    }

    fun doSearch(keyword: String) {
        // The subscriber is tied to the activity lifecycle. Only the first result's exhibit_id is
        // opened, and an empty list does nothing.
        HttpHelper.search(keyword)
                .subscribe(HttpSubsciber(object : HttpCallback<List<ExhibitSearch>>() {
                    override fun onSuccess(t: List<ExhibitSearch>) {
                        if (t.isNotEmpty()) {
                            DetailActivity.open(this@CaptureActivity, t[0].exhibit_id)
                        }
                    }

                    override fun onError(vararg msg: String) {
                        // Shows the second error string as a toast.
                        Toast.makeText(this@CaptureActivity, msg[1], Toast.LENGTH_SHORT).show()
                    }
                }, lifecycle))
    }

    private fun initCamera(surfaceHolder: SurfaceHolder?) {
        if (surfaceHolder == null) {
            throw IllegalStateException("No SurfaceHolder provided")
        }
        // When the camera is already open, no handler or crop is created and the existing ones
        // stay.
        if (cameraManager!!.isOpen()) {
            Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?")
            return
        }
        // An IOException from openDriver, and any RuntimeException including one from initCrop,
        // ends in the error dialog.
        try {
            cameraManager!!.openDriver(surfaceHolder)
            if (handler == null) {
                handler = CaptureActivityHandler(this, cameraManager, 768)
            }
            initCrop()
        } catch (ioe: IOException) {
            Log.w(TAG, ioe)
            displayFrameworkBugMessageAndExit()
        } catch (e: RuntimeException) {
            Log.w(TAG, "Unexpected error initializing camera", e)
            displayFrameworkBugMessageAndExit()
        }

    }

    private fun displayFrameworkBugMessageAndExit() {

        // Both OK and cancel finish the activity, so the screen cannot stay open without a camera.
        val builder = AlertDialog.Builder(this)
        builder.setTitle(this.getString(R.string.app_name))
        builder.setMessage("Camera error")
        builder.setPositiveButton("OK", object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, i: Int) {
                finish()
            }
        })
        builder.setOnCancelListener(object : DialogInterface.OnCancelListener {
            override fun onCancel(di: DialogInterface) {
                finish()
            }
        })
        builder.show()
    }

    fun restartPreviewAfterDelay(delayMS: Long) {
        // While paused the handler is null, so no restart is posted.
        if (handler != null) {
            handler!!.sendEmptyMessageDelayed(R.id.restart_preview, delayMS)
        }
    }

    /**
     * 初始化截取的矩形区域
     */
    private fun initCrop() {
        // Resolution x and y are swapped, so the camera's y extent pairs with the container's
        // width.
        val cameraWidth = cameraManager!!.cameraResolution.y
        val cameraHeight = cameraManager!!.cameraResolution.x

        /** 获取布局中扫描框的位置信息  */
        val location = IntArray(2)
        findViewById<RelativeLayout>(R.id.capture_crop_view).getLocationInWindow(location)

        val cropLeft = location[0]
        // The window y is reduced by the status bar height before scaling into container space.
        val cropTop = location[1] - statusBarHeight

        val cropWidth = findViewById<RelativeLayout>(R.id.capture_crop_view).width
        val cropHeight = findViewById<RelativeLayout>(R.id.capture_crop_view).height

        /** 获取布局容器的宽高  */
        val containerWidth = findViewById<RelativeLayout>(R.id.capture_container).width
        // Each crop edge is scaled by camera size over container size in integer math, multiplying
        // first. For example, cropLeft 120 in a 1080-wide container with camera width 720 gives x
        // = 120*720/1080 = 80. A container of zero width or height throws ArithmeticException,
        // which initCamera turns into the error dialog.
        val containerHeight = findViewById<RelativeLayout>(R.id.capture_container).height

        /** 计算最终截取的矩形的左上角顶点x坐标  */
        val x = cropLeft * cameraWidth / containerWidth

        /** 计算最终截取的矩形的左上角顶点y坐标  */
        val y = cropTop * cameraHeight / containerHeight

        /** 计算最终截取的矩形的宽度  */
        val width = cropWidth * cameraWidth / containerWidth

        /** 计算最终截取的矩形的高度  */
        val height = cropHeight * cameraHeight / containerHeight

        /** 生成最终的截取的矩形  */
        cropRect = Rect(x, y, x + width, y + height)
    }
}
