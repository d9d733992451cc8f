/*
 * Opens the ticket booking page in a web view. It sets the back button and title bar, then hands
 * the ll_web container and a fixed URL to initAgentWeb from BaseWebActivity.
 */
package com.calvonex.smart.ui.act

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.calvonex.basic.base.BaseWebActivity
import com.calvonex.smart.R
import com.jaeger.library.StatusBarUtil

/**
 * 门票预约
 */
class WebActivity : BaseWebActivity() {

    override fun initUIData() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        val iv_back = findViewById<ImageView>(R.id.ivLeft)
        iv_back.setImageResource(R.mipmap.ic_back)
        val tv_title = findViewById<TextView>(R.id.tvTitle)
        tv_title.text = "票务预约"
        iv_back.setOnClickListener {
            finish()
        }

        val webContainer = findViewById<LinearLayout>(R.id.ll_web)

        // The page is loaded into the ll_web container from the activity_web layout.
        initAgentWeb(webContainer, "http://ticket.museum.example/ticket_wap/dist/?p=i#/")

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_web
    }
}
