/*
 * Shows the details of one movie article. The article id comes from the launching intent,
 * `loadData` fetches the detail, and `showView` fills the views, records like/collect state and
 * attaches the click handlers. Like and collect taps send `doArLike` requests. Only after the
 * server reports success do `showLike` or `showCollect` flip the local flag, icon and counter.
 * Share opens a `ShareFragment`, comment opens `CommentActivity`, and the article body loads into
 * a web view through the base class.
 */
package com.calvonex.smart.ui.act

import android.view.View
import android.widget.Toast

import com.calvonex.basic.base.BaseWebActivity
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.smart.R
import com.calvonex.smart.bean.MovieDetailBean
import com.calvonex.smart.extend.loadMovieImage
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.smart.ui.frg.ShareFragment
import com.jaeger.library.StatusBarUtil

import kotlinx.android.synthetic.main.activity_movie_detail.*

class MovieDetailActivity : BaseWebActivity() {
    companion object {
        /**
         * Intent extra key under which the caller passes the article id; the setter is private, so
         * other classes can read it but not reassign it.
         */
        var ARTICLE_ID = "article_id"
            private set
    }
    // Read once on first use. A missing extra yields 0, which is then sent to `getMovieDetail` and
    // `CommentActivity`.
    private val mArticleId: Int by lazy {
        intent.getIntExtra(ARTICLE_ID, 0)
    }

    // Local copy of the server's like state, set in `showView` and flipped by `showLike`; it
    // decides which way the next toggle goes.
    private var mIsLike = false

    // Count shown in `tv_like`, adjusted locally by one per successful toggle rather than fetched
    // again.
    private var mLikeNumber: Int = 0

    private var mCollectNumber: Int = 0

    private var mIsCollect: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.activity_movie_detail
    }

    // Loading starts here, so the like, collect, share and comment handlers are attached only once
    // the detail response arrives.
    override fun initUIData() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        iv_back.setOnClickListener {
            finish()
        }
        tv_title.text = "影片详情"
        topLayout.background = getDrawable(R.drawable.ic_common_nav_bg)

        loadData()
    }

    private fun showView(news: MovieDetailBean) {
        // The host is prefixed to `default_img`, and the same full URL is reused as the share
        // image.
        img_cover.loadMovieImage(this, "http://test.museum.example" + news.default_img)

        tv_name.text = news.title
        // Only the exact string "0" hides the comment entry; any other value leaves its layout
        // visibility unchanged.
        if (news.is_comment_status == "0") {
            tv_comment.visibility = View.INVISIBLE
        }
        tv_time.text = "放映时间：${news.fy_date}"

        tv_like.text = news.like.toString()
        mLikeNumber = news.like
        mCollectNumber = news.collect

        tv_site.text = "放映地点：${news.fy_place}"

        // Each time entry goes on its own line.
        tv_list_time.text = dealTime(news)

        if (news.is_like == 1) {
            mIsLike = true
            tv_like.setCompoundDrawablesWithIntrinsicBounds(
                    resources.getDrawable(R.mipmap.ic_like_sel, null), null, null, null)
        } else {
            mIsLike = false
            tv_like.setCompoundDrawablesWithIntrinsicBounds(
                    resources.getDrawable(R.mipmap.ic_like, null), null, null, null)
        }

        tv_like.setOnClickListener {
            doLike(news)
        }

        tv_comment.text = news.comments.toString()
        tv_comment.setOnClickListener {
            CommentActivity.open(this, mArticleId, news.cate_id)
        }

        iv_share.setOnClickListener {
            doShare(news)
        }

        tv_fa.text = news.collect.toString()
        if (news.is_collect == 1) {
            mIsCollect = true
            tv_fa.setCompoundDrawablesWithIntrinsicBounds(
                    resources.getDrawable(R.mipmap.ic_fa_sel, null), null, null, null)
        } else {
            mIsCollect = false
            tv_fa.setCompoundDrawablesWithIntrinsicBounds(
                    resources.getDrawable(R.mipmap.ic_fa_nor, null), null, null, null)
        }

        tv_fa.setOnClickListener {
            doCollect(news)
        }

        // Runs last, so the web content loads only after the native header has been filled.
        super.initAgentWeb(ll_web, news.content_url)
    }

    // 收藏
    private fun doCollect(news: MovieDetailBean) {
        // Same endpoint as `doLike`; the third argument 2 selects collect instead of like's 1. The
        // returned value is not used, and the UI toggles from local state.
        HttpHelper.doArLike(news.article_id, news.cate_id, 2)
                .subscribe(HttpSubsciber(object : HttpCallback<Int>() {
                    override fun onSuccess(t: Int) {
                        super.onSuccess(t)
                        showCollect(news)
                    }

                    override fun onError(vararg msg: String) {
                        super.onError(*msg)
                        // The toast shows the second message string passed to `onError`.
                        val toast = Toast.makeText(this@MovieDetailActivity, msg[1], Toast.LENGTH_SHORT)
                        toast.show()
                    }
                }, lifecycle))
    }

    // 显示收藏
    private fun showCollect(news: MovieDetailBean) {
        // Flips against the current flag. For example, collected with 8 becomes uncollected with
        // 7, and uncollected with 8 becomes collected with 9.
        if (mIsCollect) {
            mIsCollect = false
            tv_fa.setCompoundDrawablesWithIntrinsicBounds(
                    resources.getDrawable(R.mipmap.ic_fa_nor, null), null, null, null)
            mCollectNumber--
        } else {
            mIsCollect = true
            tv_fa.setCompoundDrawablesWithIntrinsicBounds(
                    resources.getDrawable(R.mipmap.ic_fa_sel, null), null, null, null)
            mCollectNumber++
        }
        tv_fa.text = mCollectNumber.toString()
    }


    private fun doShare(news: MovieDetailBean) {
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        // Passes a web link to the same article, plus title, description and full cover URL, to
        // the share fragment.
        val fragment = ShareFragment.newInstance("http://test.museum.example/#/moviedetail?article_id=${news.article_id}", news.title, news.des, "http://test.museum.example" + news.default_img)
        // Added with only a tag and no container view. `commitAllowingStateLoss` keeps the commit
        // from throwing if the activity state is already saved.
        transaction.add(fragment, "ShareDialog")
        transaction.commitAllowingStateLoss()
    }

    private fun doLike(news: MovieDetailBean) {
        HttpHelper.doArLike(news.article_id, news.cate_id, 1)
                .subscribe(HttpSubsciber(object : HttpCallback<Int>() {
                    override fun onSuccess(t: Int) {
                        super.onSuccess(t)
                        showLike(news)
                    }

                    override fun onError(vararg msg: String) {
                        super.onError(*msg)
                        val toast = Toast.makeText(this@MovieDetailActivity, msg[1], Toast.LENGTH_SHORT)
                        toast.show()
                    }
                }, lifecycle))
    }

    private fun loadData() {
        // A successful response goes to `showView` and a failure shows a toast; the subscriber is
        // given the activity's lifecycle.
        HttpHelper.getMovieDetail(mArticleId)
                .subscribe(HttpSubsciber(object : HttpCallback<MovieDetailBean>() {
                    override fun onSuccess(t: MovieDetailBean) {
                        super.onSuccess(t)
                        showView(t)
                    }

                    override fun onError(vararg msg: String) {
                        super.onError(*msg)
                        val toast = Toast.makeText(this@MovieDetailActivity, msg[1], Toast.LENGTH_SHORT)
                        toast.show()
                    }
                }, lifecycle))
    }

    private fun dealTime(news: MovieDetailBean): String {
        // Appends a newline after every entry, the last one included. For example,
        // ["19:00","21:00"] gives "19:00\n21:00\n", and an empty list gives "".
        val sb = StringBuilder()
        news.time.forEach {
            sb.append(it)
            sb.append("\n")
        }

        return sb.toString()
    }

    private fun showLike(news: MovieDetailBean) {
        // Same toggle as `showCollect`. Liked with 5 becomes 4 with the plain icon; not liked with
        // 5 becomes 6 with the selected icon.
        if (mIsLike) {
            mIsLike = false
            tv_like.setCompoundDrawablesWithIntrinsicBounds(
                    resources.getDrawable(R.mipmap.ic_like, null), null, null, null)
            mLikeNumber--
        } else {
            mIsLike = true
            tv_like.setCompoundDrawablesWithIntrinsicBounds(
                    resources.getDrawable(R.mipmap.ic_like_sel, null), null, null, null)
            mLikeNumber++
        }

        tv_like.text = mLikeNumber.toString()
    }
}
