/*
 * Shows a paged news list for one type ID taken from the fragment arguments, and opens a detail
 * screen when an item is tapped. initUIData binds the adapter, turns on load-more and makes the
 * first loadData call. The adapter's load-more listener requests every later page. mSkip is the
 * shared paging offset: each non-empty page advances it, and when a page comes back empty it
 * decides between showing the end of the list and showing the empty layout.
 */
package com.calvonex.smart.ui.frg

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Toast

import com.calvonex.basic.base.BaseFragment
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.smart.R
import com.calvonex.smart.adapter.NewsAdapter
import com.calvonex.smart.bean.NewsBean
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.smart.ui.act.NewsDetailActivity

import kotlinx.android.synthetic.main.fragment_cm_rv.*
import org.jetbrains.anko.startActivity

class NewsFragment : BaseFragment() {
    /**
     * Read once on first access; the fragment must be created through newInstance, otherwise the
     * !! throws.
     */
    private val mTypeID: Int by lazy {
        arguments!!.getInt(TYPE_ID)
    }
    private val mAdapter: NewsAdapter by lazy {
        NewsAdapter(R.layout.item_dis_news)
    }
    private val mGetNum = 10
    /**
     * Offset of the next page; for example, after pages of 10 and 7 items it is 17.
     */
    private var mSkip = 0

    companion object {
        val TYPE_ID = "TYPE_ID"
        /**
         * Stores typeId in the arguments so that mTypeID can read it back even after the fragment
         * is recreated.
         */
        fun newInstance(typeId:Int): NewsFragment {
            val bundle = Bundle()
            bundle.putInt(TYPE_ID, typeId)
            val newsFragment = NewsFragment()
            newsFragment.arguments = bundle
            return newsFragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_cm_rv
    override fun initUIData(view: View) {
        recyclerView.layoutManager = LinearLayoutManager(_mActivity)
        mAdapter.bindToRecyclerView(recyclerView)
        //加载更多
        mAdapter.setEnableLoadMore(true)
        // The adapter calls this when the list is scrolled to its end, so each request uses the
        // current mSkip.
        mAdapter.setOnLoadMoreListener({ loadData() }, recyclerView)
        //点击事件
        mAdapter.setOnItemClickListener { _, _, position ->
            val articleId = mAdapter.data[position].article_id
            context!!.startActivity<NewsDetailActivity>(NewsDetailActivity.ARTICLE_ID to articleId)
        }
        loadData()

    }

    private fun loadData() {
        // Requests mGetNum items for mTypeID, starting after the mSkip items already loaded.
        HttpHelper.getNewsList(mTypeID, mSkip, mGetNum).subscribe(HttpSubsciber(object : HttpCallback<NewsBean>() {
            override fun onSuccess(t: NewsBean) {
                t.run {
                    //数据不为空,添加数据
                    if (list.isNotEmpty()) {
                        //更新跳过标志位
                        mSkip += list.size
                        //第一次进入
                        if (mAdapter.data.isEmpty()) {
                            mAdapter.setNewData(t.list)
                        } else {
                            mAdapter.addData(t.list)
                            mAdapter.loadMoreComplete()
                        }
                        //如果列表为空,但是skip不为0,说明无更多数据,
                    } else if (mSkip != 0) {
                        mAdapter.loadMoreEnd(false)
                    } else {
                        mAdapter.setEmptyView(R.layout.common_empty)
                    }
                }

            }

            override fun onError(vararg msg: String?) {
                // Shows the second message argument, then marks load-more as failed.
                Toast.makeText(_mActivity, msg[1].toString(), Toast.LENGTH_SHORT).show()
                mAdapter.loadMoreFail()
            }
        }, lifecycle))
    }

}
