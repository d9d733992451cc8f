/*
 * Hosts five tab screens in one container, switched by a radio group, and starts the audio play
 * service for as long as the activity lives. initUIData builds the fragments, or reuses the ones
 * the fragment manager already holds, then wires the tabs. It then either requests a device number
 * or, if one is already stored, sets up the push manager. The push client id and the device number
 * are later paired on the server through bindDevice. onDestroy stops the play service and closes
 * the push manager.
 */
package com.calvonex.smart.ui.act

import android.util.Log
import android.view.KeyEvent
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import com.calvonex.basic.base.BaseActivity
import com.calvonex.basic.base.BaseApp
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.basic.tool.ServerSetting
import com.calvonex.smart.R
import com.calvonex.smart.app.AppConfig
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.smart.ui.frg.DiscoverFragment
import com.calvonex.smart.ui.frg.GuideFragment
import com.calvonex.smart.ui.frg.MeFragment
import com.calvonex.smart.ui.frg.ScienceFragment
import com.calvonex.smart.ui.frg.ServiceFragment
import com.calvonex.zwf.commonpush.PushCallback
import com.calvonex.zwf.commonpush.PushConfig
import com.calvonex.zwf.commonpush.PushManager
import com.jaeger.library.StatusBarUtil
import com.tailyou.okplayer.OkPlayer
import me.yokeyword.fragmentation.ISupportFragment
import me.yokeyword.fragmentation.SupportFragment

class MainActivity : BaseActivity() {

    /**
     * Indexed by the FIRST to FIFTH constants and filled in initUIData. switchFragment reads it to
     * show one entry and hide the one shown before.
     */
    private val mFragments = arrayOfNulls<SupportFragment>(5)
    private var pushManager: PushManager? = null
    /**
     * Starts at 0, so the first back press always shows the exit hint.
     */
    private var mExitTime: Long = 0
    /**
     * Both positions start at 0, which matches the root fragment loaded at FIRST.
     */
    private var prePosition: Int = 0
    private var curPosition: Int = 0

    override fun getLayoutId() = R.layout.activity_main

    override fun initUIData() {
        adapterScreen(this)

        AppConfig.playing = false
        AppConfig.playingMp3 = ""
        OkPlayer.startPlayService(applicationContext, packageName)
        StatusBarUtil.setTranslucentForImageView(this, 0, null)

        // If a GuideFragment is already attached, as after the activity is recreated, the existing
        // instances are reused instead of adding a second set.
        if (findFragment(GuideFragment::class.java) == null) {
            mFragments.set(FIRST, GuideFragment.newInstance())
            mFragments.set(SECOND, ScienceFragment.newInstance())
            mFragments.set(THIRD, ServiceFragment.newInstance())
            mFragments.set(FOURTH, DiscoverFragment.newInstance())
            mFragments.set(FIFTH, MeFragment.newInstance())

            // Adds all five fragments to frameLayout, showing index FIRST and hiding the others.
            loadMultipleRootFragment(R.id.frameLayout, FIRST, *mFragments)
        } else {
            mFragments.set(FIRST, findFragment(GuideFragment::class.java))
            mFragments.set(SECOND, findFragment(ScienceFragment::class.java))
            mFragments.set(THIRD, findFragment(ServiceFragment::class.java))
            mFragments.set(FOURTH, findFragment(DiscoverFragment::class.java))
            mFragments.set(FIFTH, findFragment(MeFragment::class.java))
        }

        findViewById<RadioGroup>(R.id.include).setOnCheckedChangeListener { _, checkId ->
            when (checkId) {
                R.id.rbTab1 -> switchFragment(FIRST)
                R.id.rbTab2 -> {
                    switchFragment(SECOND)
                }
                R.id.rbTab3 -> switchFragment(THIRD)
                R.id.rbTab4 -> switchFragment(FOURTH)
                R.id.rbTab5 -> switchFragment(FIFTH)
            }
        }

        val rbTab1 = findViewById<RadioButton>(R.id.rbTab1)
        // Checking tab 1 fires the listener, which calls switchFragment(FIRST). Because
        // curPosition is already 0, nothing changes.
        rbTab1.isChecked = true

        Log.e("-----", AppConfig.deviceno)

        // Push setup is reached from this check only when a number was stored before this screen
        // started.
        if (AppConfig.deviceno.isNullOrBlank()) {
            reqDeviceNo()
        } else {
            initPushManager()
        }
    }

    private fun switchFragment(position: Int) {
        // Example: from Guide (0), tapping rbTab3 sets prePosition to 0 and curPosition to 2, then
        // shows index 2 and hides index 0. Tapping rbTab3 again does nothing.
        if (curPosition != position) {
            prePosition = curPosition
            curPosition = position
            showHideFragment(mFragments[curPosition], mFragments[prePosition])
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        OkPlayer.stopPlayService(applicationContext)
        pushManager?.close()
    }

    private fun initPushManager() {
        // Uses the configured server's host, or a fixed host when none is set, always on port
        // 8282.
        val config = PushConfig(true, ServerSetting.server?.host() ?: "203.0.113.10", 8282)
        pushManager = PushManager(config)
        pushManager?.setPushCallback(object : PushCallback {
            override fun onReceiveMsg(type: String, content: String) {}

            override fun bindDevice2ClientId(clientId: String) {
                bindDevice(clientId)
            }

            override fun onConnectionChange(isConnected: Boolean) {}
        })
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A press more than 2000 ms after the last hint shows the hint and restarts the
            // window. A press within 2000 ms exits the whole application through BaseApp.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                //弹出提示，可以有多种方式
                Toast.makeText(this, "再按一下返回退出", Toast.LENGTH_SHORT).show()
                mExitTime = System.currentTimeMillis()
            } else {
                BaseApp.exitApplication()
            }
        }
        return false
    }


    /**
     * On success, the number is only stored in AppConfig.deviceno. The subscriber is tied to this
     * activity's lifecycle.
     */
    private fun reqDeviceNo() {
        HttpHelper.reqDeviceNo().subscribe(HttpSubsciber(object : HttpCallback<String>() {
            override fun onSuccess(content: String) {
                AppConfig.deviceno = content
            }

            override fun onError(vararg msg: String) {
                // Every error retries after three seconds, while this screen lives.
                window.decorView.postDelayed({ if (!isDestroyed) reqDeviceNo() }, 3000)
            }

        }, lifecycle))
    }

    private fun bindDevice(clientId: String) {
        // The callback overrides nothing, so the returned list is not used.
        HttpHelper.bindPush(AppConfig.deviceno, clientId).subscribe(HttpSubsciber(object : HttpCallback<List<Any>>() {}, lifecycle))
    }

    companion object {
        private const val FIRST = 0
        private const val SECOND = 1
        private const val THIRD = 2
        private const val FOURTH = 3
        private const val FIFTH = 4
    }
}
