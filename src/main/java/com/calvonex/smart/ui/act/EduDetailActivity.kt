/*
 * Shows one article's detail screen. It fetches the article by id, fills the title, dates, place,
 * cover and counters, then loads the article body into a web view provided by the base activity.
 * The like and collect counters keep local state seeded from the fetched bean. Each tap sends a
 * request, and only on success flips the flag, the icon and the count. Apart from back, every
 * listener is installed in showView, so taps do nothing until the detail has arrived.
 */
package com.calvonex.smart.ui.act

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.calvonex.basic.base.BaseWebActivity
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.smart.R
import com.calvonex.smart.bean.NewsDetailBean
import com.calvonex.smart.extend.loadMovieImage
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.smart.ui.frg.ShareFragment
import com.jaeger.library.StatusBarUtil

/**
 * 文教卫体详情
 */
class EduDetailActivity : BaseWebActivity() {

    /**
     * Read with the key declared on NewsDetailActivity, not this class's own ARTICLE_ID, so
     * callers must put the id under that key; a missing extra yields 0.
     */
    private val mArticleId by lazy { intent.getIntExtra(NewsDetailActivity.ARTICLE_ID, 0) }
    /**
     * These are the shown counts. They are seeded from the bean in showView, then moved by one on
     * each successful toggle rather than fetched again.
     */
    private var mLikeNumber: Int = 0
    private var mCollectNumber: Int = 0
    /**
     * These flags, not the server's reply, decide which way the next successful toggle moves the
     * icon and count.
     */
    private var mIsLike = false
    private var mIsCollect = false

    override fun getLayoutId(): Int {
        return R.layout.activity_edu_detail
    }

    /**
     * Back is wired before the request, so it still works if loadData fails.
     */
    override fun initUIData() {
        // Alpha 0 with no offset view makes the status bar fully transparent over the content.
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        loadData()
    }

    private fun showView(news: NewsDetailBean) {
        // Image paths in the bean are relative and are joined to a fixed host; doShare builds the
        // share cover the same way.
        findViewById<ImageView>(R.id.img_cover).loadMovieImage(this, "http://test.museum.example" + news.default_img)
        findViewById<TextView>(R.id.tv_name).text = news.title
        findViewById<TextView>(R.id.tv_time).text = "活动时间：" + news.start_date + "至" + news.end_date
        findViewById<TextView>(R.id.tv_like).text = news.like.toString()
        mLikeNumber = news.like
        mCollectNumber = news.collect
        findViewById<TextView>(R.id.tv_site).text = "活动地点：" + news.place
        // Only is_like == 1 counts as liked; any other value shows the plain icon.
        if (news.is_like == 1) {
            //已经点赞
            mIsLike = true
            findViewById<TextView>(R.id.tv_like).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.ic_like_sel, null), null, null, null)
        } else {
            mIsLike = false
            findViewById<TextView>(R.id.tv_like).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.ic_like, null), null, null, null)
        }
        findViewById<TextView>(R.id.tv_like).setOnClickListener {
            doLike(news)
        }
        // A status of "0" hides the comment counter with INVISIBLE, which keeps its space in the
        // layout; any other value leaves it shown.
        if (news.is_comment_status == "0") {
            findViewById<TextView>(R.id.tv_comment).visibility = View.INVISIBLE
        }
        findViewById<TextView>(R.id.tv_comment).text = news.comments.toString()
        findViewById<TextView>(R.id.tv_comment).setOnClickListener {
            CommentActivity.open(this, mArticleId, news.cate_id)
        }
        findViewById<ImageView>(R.id.iv_share).setOnClickListener {
            doShare(news)
        }
        findViewById<TextView>(R.id.tv_fa).text = news.collect.toString()
        if (news.is_collect == 1) {
            mIsCollect = true
            findViewById<TextView>(R.id.tv_fa).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.ic_fa_sel, null), null, null, null)
        } else {
            mIsCollect = false
            findViewById<TextView>(R.id.tv_fa).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.ic_fa_nor, null), null, null, null)
        }
        findViewById<TextView>(R.id.tv_fa).setOnClickListener {
            doCollect(news)
        }
        // This runs last, after every native view is bound; content_url is handed to the base
        // class's loader inside ll_web.
        super.initAgentWeb(findViewById<LinearLayout>(R.id.ll_web), news.content_url)
    }

    private fun doLike(news: NewsDetailBean) {
        // Type 1 is the like request here; doCollect sends the same call with 2.
        HttpHelper.doArLike(news.article_id, news.cate_id, 1)
                .subscribe(HttpSubsciber(object : HttpCallback<Int>() {
                    override fun onSuccess(t: Int) {
                        super.onSuccess(t)
                        // The returned Int is not inspected; any success toggles the local state.
                        showLike(news)
                    }

                    override fun onError(vararg msg: String) {
                        super.onError(*msg)
                        Toast.makeText(this@EduDetailActivity, msg[1], Toast.LENGTH_SHORT).show()
                    }

                }, lifecycle))
    }

    /**
     * Flips from the current flag. With like 5 and not yet liked, a successful tap shows 6 and the
     * filled icon, and a second success returns to 5.
     */
    private fun showLike(news: NewsDetailBean) {
        if (mIsLike) {
            mIsLike = false
            findViewById<TextView>(R.id.tv_like).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.ic_like, null), null, null, null)
            mLikeNumber--
        } else {
            mIsLike = true
            findViewById<TextView>(R.id.tv_like).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.ic_like_sel, null), null, null, null)
            mLikeNumber++
        }
        findViewById<TextView>(R.id.tv_like).text = mLikeNumber.toString()
    }

    /**
     * Mirrors showLike for tv_fa, using mIsCollect and mCollectNumber.
     */
    private fun showCollect(news: NewsDetailBean) {
        if (mIsCollect) {
            mIsCollect = false
            findViewById<TextView>(R.id.tv_fa).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.ic_fa_nor, null), null, null, null)
            mCollectNumber--
        } else {
            mIsCollect = true
            findViewById<TextView>(R.id.tv_fa).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.ic_fa_sel, null), null, null, null)
            mCollectNumber++
        }
        findViewById<TextView>(R.id.tv_fa).text = mCollectNumber.toString()
    }

    private fun doCollect(news: NewsDetailBean) {
        HttpHelper.doArLike(news.article_id, news.cate_id, 2)
                .subscribe(HttpSubsciber(object : HttpCallback<Int>() {
                    override fun onSuccess(t: Int) {
                        super.onSuccess(t)
                        showCollect(news)
                    }

                    override fun onError(vararg msg: String) {
                        super.onError(*msg)
                        Toast.makeText(this@EduDetailActivity, msg[1], Toast.LENGTH_SHORT).show()
                    }

                }, lifecycle))
    }

    /**
     * The share fragment is added by tag with no container. commitAllowingStateLoss lets the
     * commit go through even after state is saved, so the transaction may be dropped on restore.
     */
    private fun doShare(news: NewsDetailBean) {
        val transaction = supportFragmentManager.beginTransaction()
        // The arguments are a share link built from article_id, the title, the description and the
        // cover URL.
        transaction.add(ShareFragment.newInstance("http://test.museum.example/#/classdetail?article_id=" + news.article_id, news.title, news.des, "http://test.museum.example" + news.default_img), "ShareDialog")
        transaction.commitAllowingStateLoss()
    }

    private fun loadData() {
        // On success the bean goes to showView; on failure a toast is shown and the screen stays
        // without content.
        HttpHelper.getNewsDetail(mArticleId).subscribe(HttpSubsciber(object : HttpCallback<NewsDetailBean>() {
            override fun onSuccess(t: NewsDetailBean) {
                super.onSuccess(t)
                showView(t)
            }

            override fun onError(vararg msg: String) {
                super.onError(*msg)
                Toast.makeText(this@EduDetailActivity, msg[1], Toast.LENGTH_SHORT).show()
            }
        }, lifecycle))
    }

    companion object {
        val ARTICLE_ID = "article_id"
    }
}
