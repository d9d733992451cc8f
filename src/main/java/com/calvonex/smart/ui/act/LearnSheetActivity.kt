/*
 * Shows a learning-content page in an embedded web view. The page title comes from the TITLE
 * extra, and the URL carries the CLASS_ID extra and the app's API token.
 */
package com.calvonex.smart.ui.act

import com.calvonex.basic.base.BaseWebActivity
import com.calvonex.smart.R
import com.calvonex.smart.app.AppConfig
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_learnsheet.*

class LearnSheetActivity : BaseWebActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_learnsheet
    }

    // Read lazily from the intent, and 0 when the extra is absent.
    private val mClassId: Int by lazy {
        intent.getIntExtra(CLASS_ID, 0)
    }

    private val mTitle by lazy {
        intent.getStringExtra(TITLE)
    }

    override fun initUIData() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        tv_title.text = mTitle
        iv_back.setOnClickListener {
            finish()
        }
        mUrl = "https://museum-server.example/api/learn_content_info?p=a&class_id=${mClassId}&api_token=${AppConfig.api_token}"
        // mUrl must be assigned before this call, which loads it into ll_web.
        super.initAgentWeb(ll_web, mUrl)
    }

    private var mUrl = ""

    companion object {
        val CLASS_ID = "class_id"
        val TITLE = "title"
    }
}
