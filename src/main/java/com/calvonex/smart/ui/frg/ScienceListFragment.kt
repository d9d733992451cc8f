/*
 * Shows a paged list of articles for one type ID taken from the fragment arguments, requesting
 * mGetNum items at a time from offset mSkip. initUIData binds the adapter to the RecyclerView,
 * sends load-more to loadData and item clicks to ScienceDetailActivity, then requests the first
 * page. Each successful page advances mSkip by its size, so the offset tracks the adapter's data,
 * and a failure shows a toast and marks load-more as failed.
 */
package com.calvonex.smart.ui.frg

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Toast
import com.calvonex.basic.base.BaseFragment
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.smart.R
import com.calvonex.smart.adapter.HallAdapter
import com.calvonex.smart.adapter.ScienceAdapter
import com.calvonex.smart.bean.NewsBean
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.smart.ui.act.ScienceDetailActivity
import org.jetbrains.anko.startActivity

class ScienceListFragment : BaseFragment() {
    /**
     * Offset of the next request; it grows by each page's item count so paging resumes where the
     * last response ended.
     */
    private var mSkip: Int = 0 //开始点
    //获取类型
    private val mTypeID: Int by lazy {
        // Read once on first use; the !! throws if the fragment was created without arguments.
        arguments!!.getInt(NewsFragment.TYPE_ID)
    }
    private val mAdapter: ScienceAdapter by lazy {
        ScienceAdapter(R.layout.item_sc)
    }
    private val mGetNum = 10 //获取数量
    private var adapter = HallAdapter { }

    override fun initUIData(view: View) {
        view.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(_mActivity)
        mAdapter.bindToRecyclerView(view.findViewById<RecyclerView>(R.id.recyclerView))
        mAdapter.setEnableLoadMore(true)
        mAdapter.setOnLoadMoreListener({
            loadData()
        }, view.findViewById<RecyclerView>(R.id.recyclerView))
        mAdapter.setOnItemClickListener { _, _, i ->
            val id = mAdapter.data[i].article_id
            // Type 9 gets the first title and any other type the second; the title goes to the
            // detail screen with the article ID.
            val title = if (mTypeID == 9) "科学故事" else "科技常识"
            context!!.startActivity<ScienceDetailActivity>(ScienceDetailActivity.ARTICLE_ID to id, ScienceDetailActivity.TITLE to title)
        }
        loadData()
    }

    private fun loadData() {
        val observable = HttpHelper.getNewsList(mTypeID, mSkip, mGetNum)
        observable.subscribe(HttpSubsciber(object : HttpCallback<NewsBean>() {
            override fun onSuccess(t: NewsBean) {
                // Example: with mGetNum 10, a first page of 10 items sets mSkip to 10 and fills
                // the empty adapter via setNewData; the next load-more requests from offset 10 and
                // appends.
                if (t.list.isNotEmpty()) {
                    mSkip += t.list.size
                    if (mAdapter.data.isEmpty()) {
                        mAdapter.setNewData(t.list)
                    } else {
                        mAdapter.addData(t.list)
                        mAdapter.loadMoreComplete()
                    }
                } else {
                    // An empty page after earlier data ends load-more, while an empty first page
                    // shows the empty layout.
                    if (mSkip != 0) {
                        mAdapter.loadMoreEnd(false)
                    } else {
                        mAdapter.setEmptyView(R.layout.common_empty)
                    }
                }
            }

            override fun onError(vararg msg: String) {
                Toast.makeText(_mActivity, msg[1], Toast.LENGTH_SHORT).show()
                mAdapter.loadMoreFail()
            }
        }, lifecycle))
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_cm_rv
    }

    companion object {
        val TYPE_ID = "TYPE_ID"

        fun newInstance(typeId: Int): ScienceListFragment {
            val args = Bundle()
            args.putInt(TYPE_ID, typeId)
            val fragment = ScienceListFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
