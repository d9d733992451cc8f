/*
 * Shows one article's detail page and lets the user like, collect and share it. loadData fetches
 * the article by the intent's id, and on success showView fills the header, copies the server's
 * like and collect state into the fields, wires the buttons and loads the body into the web view.
 * doLike and doCollect send the same request with type 1 or 2, and only after success do showLike
 * or showCollect flip the flag, swap the icon and move the count by one.
 */
package com.calvonex.smart.ui.act

import android.view.View
import android.widget.Toast

import com.calvonex.basic.base.BaseWebActivity
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.smart.R
import com.calvonex.smart.bean.NewsDetailBean
import com.calvonex.smart.extend.loadImage
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.smart.ui.frg.ShareFragment
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_news_detail.*

class NewsDetailActivity : BaseWebActivity() {


    // Local mirror of the user's like and collect state, set from the server in showView and then
    // toggled on each successful request without a fresh fetch.
    private var mIsLike = false
    private var mIsCollect = false
    private var mLikeNumber = 0
    private var mCollectNumber = 0
    // Read on first use from the intent extra under ARTICLE_ID, and 0 when the extra is missing.
    private val mArticleId: Int by lazy {
        intent.getIntExtra(ARTICLE_ID, 0)
    }

    companion object {
        /**
         * Key that callers must use to put the article id into the launching intent; it can be
         * read but not assigned from outside.
         */
        var ARTICLE_ID = "article_id"
            private set
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_news_detail
    }

    override fun initUIData() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        iv_back.setOnClickListener { finish() }
        loadData()
    }

    private fun showView(news: NewsDetailBean) {
        img_cover.loadImage(this,"http://test.museum.example" + news.default_img)
        tv_name.text = news.title
        // Shows only the first ten characters of created_at, so the string must hold at least ten.
        tv_time.text = news.created_at.substring(0,10)
        // When is_comment_status is "0" the count is hidden, but INVISIBLE keeps its space and the
        // click listener below is still set.
        if(news.is_comment_status.equals("0")) {
            tv_comment.visibility = View.INVISIBLE
        }
        tv_comment.setOnClickListener({
           _->  CommentActivity.open(this,mArticleId,news.cate_id)
        })
        tv_comment.text =  news.comments.toString()
        tv_like.text = news.like.toString()
        // The counts are copied into fields so that showLike and showCollect can adjust them
        // locally.
        mLikeNumber = news.like
        mCollectNumber = news.collect
        if(news.is_like == 1) {
            mIsLike = true
            tv_like.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.ic_like_sel, null),null,null,null)
        } else {
            mIsLike = false
            tv_like.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.ic_like, null),null,null,null)
        }
        tv_like.setOnClickListener({
            doLike(news)
        })
        iv_share.setOnClickListener({
            doShare(news)
        })
        tv_fa.text = news.collect.toString()
        if(news.is_collect == 1) {
            mIsCollect = true
            tv_fa.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.ic_fa_sel, null),null,null,null)
        } else {
            mIsCollect = false
            tv_fa.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.ic_fa_nor, null),null,null,null)
        }
        tv_fa.setOnClickListener({
            doCollect(news)
        })

        super.initAgentWeb(ll_web,news.content_url)
    }

    // Sends a type 1 request for the article and category, and the UI changes only in onSuccess,
    // so a failed request leaves the flag and count as they were.
    private fun doLike(news: NewsDetailBean) {
        // 点赞
        HttpHelper.doArLike(news.article_id,news.cate_id,1).subscribe(HttpSubsciber(object : HttpCallback<Int>(){
            override fun onSuccess(t: Int) {
                super.onSuccess(t)
                showLike(news)

            }

            override fun onError(vararg msg: String?) {
                super.onError(*msg)
                // Toasts the second error string, so msg must carry at least two entries.
                Toast.makeText(this@NewsDetailActivity,msg[1].toString(),Toast.LENGTH_SHORT).show()
            }

        },lifecycle))
    }

    /**
     * 加载数据
     */
    private fun loadData() {
        HttpHelper.getNewsDetail(mArticleId).subscribe(HttpSubsciber(object : HttpCallback<NewsDetailBean>(){
            override fun onSuccess(t: NewsDetailBean) {
                super.onSuccess(t)
                showView(t)
            }

            override fun onError(vararg msg: String?) {
                super.onError(*msg)
                Toast.makeText(this@NewsDetailActivity,msg[1].toString(),Toast.LENGTH_SHORT).show()
            }
        },lifecycle))
    }

    /**
     * 点赞完成后
     */
    private fun showLike(news: NewsDetailBean) {
        // Flips the current state, so a liked count of 5 becomes unliked with 4 and an unliked 5
        // becomes liked with 6.
        if(mIsLike) {
            mIsLike = false
            tv_like.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.ic_like, null),null,null,null)
            --mLikeNumber
        } else {
            mIsLike = true
            tv_like.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.ic_like_sel, null),null,null,null)
            ++mLikeNumber
        }
        tv_like.text = mLikeNumber.toString()
    }

    /**
     *  分享
     */
    private fun doShare(news: NewsDetailBean) {
       // Adds the share dialog under the tag ShareDialog with the article's web link, title,
       // description and cover URL; commitAllowingStateLoss lets the commit run even after the
       // state was saved.
       supportFragmentManager.beginTransaction().add(ShareFragment.newInstance("http://test.museum.example/#/newdetail?article_id=${news.article_id}",news.title,news.des,"http://test.museum.example" + news.default_img),"ShareDialog").commitAllowingStateLoss()
    }

    /**
     * 收藏完成后
     */
    private fun showCollect(news: NewsDetailBean) {
        // The same toggle for collecting, so a collected count of 3 drops to 2 when collected is
        // turned off.
        if(mIsCollect) {
            mIsCollect = false
            tv_fa.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.ic_fa_nor, null),null,null,null)
            --mCollectNumber
        } else {
            mIsCollect = true
            tv_fa.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.ic_fa_sel, null),null,null,null)
            mCollectNumber++
        }
        tv_fa.text = mCollectNumber.toString()
    }

    /**
     * 收藏
     */
    private fun doCollect(news: NewsDetailBean) {
        // type = 2 收藏
        HttpHelper.doArLike(news.article_id,news.cate_id,2).subscribe(HttpSubsciber(object : HttpCallback<Int>(){
            // The request used type 2, and the icon and count change only once the server reports
            // success.
            override fun onSuccess(t: Int) {
                super.onSuccess(t)

                showCollect(news)
            }

            override fun onError(vararg msg: String?) {
                super.onError(*msg)
                Toast.makeText(this@NewsDetailActivity,msg[1].toString(),Toast.LENGTH_SHORT).show()

            }

        },lifecycle))


    }
}
