/*
 * Shows one article. It reads an article id and a title from the launching intent, puts the title
 * in the toolbar and requests the article detail. On success it shows the article's own title and
 * loads its content URL into the web container through the base class's initAgentWeb. A failed
 * request shows a toast.
 */
package com.calvonex.smart.ui.act

import android.widget.Toast

import com.calvonex.basic.base.BaseWebActivity
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.smart.R
import com.calvonex.smart.bean.NewsDetailBean
import com.calvonex.smart.m.http.HttpHelper
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_science_detail.*

class ScienceDetailActivity : BaseWebActivity() {
    override fun getLayoutId(): Int = R.layout.activity_science_detail

    // Read lazily on first use in initUIData, and a missing id becomes 0.
    private val mArticleId by lazy { intent.getIntExtra(ARTICLE_ID, 0) }
    private val mTitle by lazy { intent.getStringExtra(TITLE) }

    override fun initUIData() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        iv_back.setOnClickListener { finish() }
        tv_title.text = mTitle
        loadData(mArticleId)
    }

    private fun loadData(article_id: Int) {
        HttpHelper.getNewsDetail(article_id).subscribe(HttpSubsciber(object : HttpCallback<NewsDetailBean>() {
            override fun onSuccess(t: NewsDetailBean) {
                super.onSuccess(t)
                showView(t)
            }

            override fun onError(vararg msg: String) {
                super.onError(*msg)
                // The toast shows the second error string.
                Toast.makeText(this@ScienceDetailActivity, msg[1], Toast.LENGTH_SHORT).show()
            }

        }, lifecycle))
    }

    private fun showView(t: NewsDetailBean) {
        tv_name.text = t.title
        super.initAgentWeb(ll_web, t.content_url)
    }

    companion object {

        /**
         * Intent extra keys read by mArticleId and mTitle. Code that starts this activity must put
         * the id and the title under these keys.
         */
        var ARTICLE_ID = "article_id"
        var TITLE = "TITLE"

    }

}
