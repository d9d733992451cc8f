/*
 * Shows the directions screen, whose button opens the fixed destination in an installed map app.
 * Each tap is throttled, and the code checks which of the two packages in MapUtil, GAODE_PACKAGE
 * and BAIDU_PACKAGE, are installed. It then shows an ActionSheet listing only those apps, or a
 * toast when neither is installed. In every sheet, the clicked index is mapped back to the
 * matching MapUtil start method.
 */
package com.calvonex.smart.ui.act

import android.annotation.SuppressLint
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.calvonex.basic.base.BaseActivity
import com.calvonex.smart.R
import com.calvonex.smart.tool.MapUtil
import com.calvonex.smart.view.ActionSheet.ActionSheet
import com.jaeger.library.StatusBarUtil
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

/**
 * 乘车信息Activity
 */

class TrafficActivity : BaseActivity() {


    /**
     * CheckResult is suppressed because the Disposable returned by subscribe is not kept.
     */
    @SuppressLint("CheckResult")
    override fun initUIData() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        val iv_back = findViewById<ImageView>(R.id.ivLeft)
        iv_back.setImageResource(R.mipmap.ic_back)
        iv_back.setOnClickListener {
            finish()
        }
        val tv_title = findViewById<TextView>(R.id.tvTitle)
        tv_title.text = "交通指南"

        val button = findViewById<Button>(R.id.button)
        // throttleFirst passes the first tap and drops any tap in the next 2 seconds, so a quick
        // double tap opens only one sheet or toast.
        RxView.clicks(button)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe {
                    // Four mutually exclusive branches by install state: both installed, only
                    // BAIDU_PACKAGE, only GAODE_PACKAGE, or neither; isAppInstalled is re-queried
                    // in each condition.
                    if (MapUtil.isAppInstalled(this, MapUtil.GAODE_PACKAGE) && MapUtil.isAppInstalled(this, MapUtil.BAIDU_PACKAGE)) {
                        ActionSheet.Builder(this)
                                .setList(arrayOf(getString(R.string.use_gaode), getString(R.string.use_baidu)))
                                .setOnItemClickListener { _, i ->
                                    when (i) {
                                        // Item indices follow the array order above: 0 is the
                                        // use_gaode string and 1 is the use_baidu string, so
                                        // reordering the list requires reordering these cases.
                                        0 -> MapUtil.startGaode(this, "示例博物中心")
                                        1 -> MapUtil.startBaidu(this, "示例博物中心")
                                    }
                                }
                                .build()
                                .show()
                    } else if (!MapUtil.isAppInstalled(this, MapUtil.GAODE_PACKAGE) && MapUtil.isAppInstalled(this, MapUtil.BAIDU_PACKAGE)) {
                        ActionSheet.Builder(this)
                                .setList(arrayOf(getString(R.string.use_baidu)))
                                .setOnItemClickListener { _, i ->
                                    when (i) {
                                        // This sheet has a single entry, so index 0 here means
                                        // BAIDU_PACKAGE, unlike in the two-item sheet.
                                        0 -> MapUtil.startBaidu(this, "示例博物中心")
                                    }
                                }
                                .build()
                                .show()
                    } else if (MapUtil.isAppInstalled(this, MapUtil.GAODE_PACKAGE) && !MapUtil.isAppInstalled(this, MapUtil.BAIDU_PACKAGE)) {
                        ActionSheet.Builder(this)
                                .setList(arrayOf(getString(R.string.use_gaode)))
                                .setOnItemClickListener { _, i ->
                                    when (i) {
                                        // This sheet has a single entry, so index 0 here means
                                        // GAODE_PACKAGE.
                                        0 -> MapUtil.startGaode(this, "示例博物中心")
                                    }
                                }
                                .build()
                                .show()
                    } else {
                        // Reached only when neither package is installed.
                        val toast = Toast.makeText(this, "手机未安装地图app", Toast.LENGTH_SHORT)
                        toast.show()
                    }
                }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_traffic
    }
}
