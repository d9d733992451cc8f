/*
 * Shows the 学习单 screen as a web page. It sets the title and back button, then loads a fixed URL
 * into ll_web through initAgentWeb.
 */
package com.calvonex.smart.ui.act

import com.calvonex.basic.base.BaseWebActivity
import com.calvonex.smart.R
import kotlinx.android.synthetic.main.activity_xxd.*

/**
 * 学习单Activity
 */

class XxdActivity : BaseWebActivity() {


    override fun initUIData() {
        tv_title.text = "学习单"
        iv_back.setOnClickListener { finish() }

        val url ="https://www.baidu.com/"
        initAgentWeb(ll_web, url)

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_xxd
    }
}
