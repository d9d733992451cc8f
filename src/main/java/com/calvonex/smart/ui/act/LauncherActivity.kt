/*
 * Plays a bundled welcome video full screen as a splash screen, then asks for storage and camera
 * permissions. Once they are granted it starts MainActivity and closes itself. The permission
 * request starts either when the video ends or when the skip label is tapped. A one-second RxJava
 * timer on the main thread counts the skip label down from the video length and hides it when time
 * runs out. The timer handle is kept so that onDestroy can dispose it.
 */
package com.calvonex.smart.ui.act

import android.Manifest
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.calvonex.basic.base.BasePermsActivity
import com.calvonex.smart.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_launcher.*
import org.jetbrains.anko.startActivity
import java.util.concurrent.TimeUnit

class LauncherActivity : BasePermsActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_launcher
    }

    override fun initUIData() {
        mVideoView.setVideoURI(Uri.parse("android.resource://" + packageName + "/" + R.raw.welcome))

        mVideoView.setOnCompletionListener {
            requestPermission()
        }

        tvSkip.setOnClickListener {
            requestPermission()
        }

        // interval emits 0 after the first second, so for a 5000 ms video the label reads 5s, then
        // 4s, and so on, and it is hidden once the count reaches 5.
        timerDisposable = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val time = mVideoView.duration / 1000 - it
                    if (time > 0) {
                        tvSkip.visibility = View.VISIBLE
                        tvSkip.text = "跳过(${mVideoView.duration / 1000 - it}s)"
                    } else
                        tvSkip.visibility = View.GONE

                }
    }

    companion object {
        /**
         * 选择照片的权限
         */
        const val PERMISSION_ACCESS_CODE = 102

        val perms = arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        )
    }

    private var timerDisposable: Disposable? = null

    private fun requestPermission() {
        requestPermission(PERMISSION_ACCESS_CODE, "为了保证程序正常使用，请授予相应权限", *perms)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        startActivity<MainActivity>()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be set before content is added, which is why these calls come ahead
        // of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Restarts playback when the screen returns. The countdown timer is not paused in onPause
        // and keeps running meanwhile.
        if (!mVideoView.isPlaying) mVideoView.start()
    }

    override fun onPause() {
        super.onPause()
        if (mVideoView.isPlaying) mVideoView.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        timerDisposable?.dispose()
    }
}
