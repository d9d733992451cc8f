/*
 * Builds the discover screen from four shortcut radio buttons, "more" links, one news card, one
 * activity card and a horizontal movie list. initUIData wires every listener first and then calls
 * loadData. loadData passes the home-list response to showView, which fills the cards and the
 * list. showView also stores mNewsID and mAcID, which the card click handlers read later, so a
 * card tapped before the first successful load sends article ID 0.
 */
package com.calvonex.smart.ui.frg

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.calvonex.basic.base.BaseFragment
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.smart.R
import com.calvonex.smart.adapter.MovieDisAdapter
import com.calvonex.smart.bean.ModuleDiscoverBean
import com.calvonex.smart.extend.loadImage
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.smart.ui.act.EduActivity
import com.calvonex.smart.ui.act.FoundSearchActivity
import com.calvonex.smart.ui.act.MovieActivity
import com.calvonex.smart.ui.act.MovieDetailActivity
import com.calvonex.smart.ui.act.MuseumIntroduceActivity
import com.calvonex.smart.ui.act.NewsActivity
import com.calvonex.smart.ui.act.NewsDetailActivity
import com.jakewharton.rxbinding2.view.RxView

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_discover.*
import org.jetbrains.anko.startActivity

/************************
 **
 * 功能描写：发现页面
 **
 *************************/

class DiscoverFragment : BaseFragment() {

    /**
     * Article ID of the news card, written by showView and read by the cl_news click handler; it
     * stays 0 until a response arrives.
     */
    private var mNewsID = 0
    private var mAcID = 0
    /**
     * Built on first use in showView, so later loads reuse the same adapter instance.
     */
    private val mAdapter: MovieDisAdapter by lazy { MovieDisAdapter(R.layout.item_dis_main_mv) }

    override fun getLayoutId(): Int {
        return R.layout.fragment_discover
    }

    companion object {
        /**
         * No extras are needed, so the arguments Bundle is left empty.
         */
        fun newInstance(): DiscoverFragment {
            val args = Bundle()
            val fragment = DiscoverFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun initUIData(view: View) {
        // The radio group works as a set of buttons: each branch opens a screen and then clears
        // the check, so the same button fires again on its next tap. clearCheck reports id -1,
        // which matches no branch.
        rg.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_news -> {
                    context!!.startActivity<NewsActivity>()
                    rg.clearCheck()
                }
                R.id.rb_movie -> {
                    context!!.startActivity<MovieActivity>()
                    rg.clearCheck()
                }
                R.id.rb_ac -> {
                    context!!.startActivity<EduActivity>()
                    rg.clearCheck()
                }
                R.id.rb_intr -> {
                    context!!.startActivity<MuseumIntroduceActivity>()
                    rg.clearCheck()
                }
            }
        }
        //最新资讯更多
        tv_new_mor.setOnClickListener {
            context!!.startActivity<NewsActivity>()
        }
        //活动更多
        tv_ac_mor.setOnClickListener {
            context!!.startActivity<EduActivity>()
        }
        //电影更多
        tv_moive_mor.setOnClickListener {
            context!!.startActivity<MovieActivity>()
        }
        //最新资讯详情
        cl_news.setOnClickListener {
            context!!.startActivity<NewsDetailActivity>(
                NewsDetailActivity.ARTICLE_ID to mNewsID
            )
        }
        //活动详情
        cl_ac.setOnClickListener {
            // The activity card opens the same NewsDetailActivity as the news card, with mAcID as
            // the ARTICLE_ID.
            context!!.startActivity<NewsDetailActivity>(
                NewsDetailActivity.ARTICLE_ID to mAcID
            )
        }
        // throttleFirst lets only the first click in each 2-second window through. For example,
        // taps at 0s and 1.5s open one search screen.
        RxView.clicks(et_search)
            .throttleFirst(2, TimeUnit.SECONDS)//2秒重复点击有效
            .subscribe(
                { _mActivity.startActivity<FoundSearchActivity>() })

        loadData()
    }

    private fun loadData() {
        // HttpSubsciber also receives the fragment lifecycle along with the callback.
        HttpHelper.getHomeList().subscribe(
            HttpSubsciber(object : HttpCallback<ModuleDiscoverBean>() {
                override fun onSuccess(t: ModuleDiscoverBean) {
                    super.onSuccess(t)
                    showView(t)
                }

                override fun onError(vararg msg: String) {
                    super.onError(*msg)
                }
            }, lifecycle)
        )
    }

    private fun showView(t: ModuleDiscoverBean) {
        mNewsID = t.news.article_id
        // The image URL is the fixed host string followed by default_img.
        img_new.loadImage(
            context!!, "http://test.example" + t.news.default_img
        )
        tv_new_title.text = t.news.title
        tv_new_time.text = t.news.created_at

        mAcID = t.active.article_id
        img_ac.loadImage(
            context!!, "http://test.example" + t.active.default_img
        )
        tv_ac_title.text = t.active.title
        tvActivityTime.text = t.active.created_at

        // The layout manager is set again on every successful load.
        rv_movie.layoutManager =
            LinearLayoutManager(
                context!!,
                LinearLayoutManager.HORIZONTAL, false
            )
        // setNewData replaces any earlier movies before the adapter is attached.
        mAdapter.setNewData(t.movie)
        mAdapter.bindToRecyclerView(rv_movie)
        // The click handler looks the article_id up by position in the adapter's current data.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            context!!.startActivity<MovieDetailActivity>(
                MovieDetailActivity.ARTICLE_ID to mAdapter.data[position].article_id
            )
        }
    }


}
