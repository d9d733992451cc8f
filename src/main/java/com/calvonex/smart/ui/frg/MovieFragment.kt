/*
 * Shows a paged list of movies for one type id in a RecyclerView and opens a detail screen when a
 * row is tapped. initUIData binds the adapter, wires load-more to loadData and starts the first
 * request. Each loadData call asks HttpHelper for mGetNum items starting at mSkip. onSuccess then
 * advances mSkip, so the next load-more request continues where the last page ended.
 */
package com.calvonex.smart.ui.frg

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Toast

import com.chad.library.adapter.base.BaseQuickAdapter
import com.calvonex.basic.base.BaseFragment
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.basic.tool.Callback
import com.calvonex.smart.R
import com.calvonex.smart.adapter.HallAdapter
import com.calvonex.smart.adapter.MovieAdapter
import com.calvonex.smart.bean.MovieListBean
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.smart.ui.act.MovieDetailActivity

import kotlinx.android.synthetic.main.fragment_cm_rv.*

import org.jetbrains.anko.startActivity

class MovieFragment : BaseFragment() {
    companion object {
        val TYPE_ID = "TYPE_ID"

        /**
         * Passes typeId through the arguments Bundle, which the lazy mTypeID reads with
         * arguments!!, so a fragment created without arguments would throw on its first load.
         */
        fun newInstance(typeId: Int): MovieFragment {
            val args = Bundle()
            args.putInt(TYPE_ID, typeId)
            val fragment = MovieFragment()
            fragment.arguments = args
            return fragment
        }
    }

    // The type id is read with the key defined by NewsFragment
    private val mTypeID by lazy { arguments!!.getInt(NewsFragment.TYPE_ID) }
    private val mAdapter: MovieAdapter by lazy { MovieAdapter(R.layout.item_dis_movie) }
    /**
     * Offset of the next page, grown by the size of each non-empty page: with full pages of
     * mGetNum = 10 it goes 0, then 10, then 20.
     */
    private var mSkip = 0
    private val mGetNum = 10

    private var adapter: HallAdapter = HallAdapter(object : Callback<Any> {
        override fun call(vararg args: Any) {
        }
    })

    override fun getLayoutId(): Int {
        return R.layout.fragment_cm_rv
    }

    override fun initUIData(view: View) {
        recyclerView.layoutManager = LinearLayoutManager(_mActivity)
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.setEnableLoadMore(true)
        mAdapter.setOnLoadMoreListener(
            object : BaseQuickAdapter.RequestLoadMoreListener{
                // Load-more reuses loadData, which reads mSkip at call time.
                override fun onLoadMoreRequested()=loadData()
            }
        ,recyclerView)

        mAdapter.onItemClickListener =
                BaseQuickAdapter.OnItemClickListener { _, _, position ->
                    val article_id = mAdapter.data[position].article_id
                    context!!.startActivity<MovieDetailActivity>(MovieDetailActivity.ARTICLE_ID to article_id)

                }
        loadData()
    }

    private fun loadData(){
        HttpHelper
            .getMovieList(mTypeID, mSkip, mGetNum)
            .subscribe(
                HttpSubsciber(
                    object : HttpCallback<MovieListBean>() {
                        override fun onSuccess(t: MovieListBean) {
                            // An empty page has two meanings. If rows were already loaded (mSkip
                            // != 0), the list has ended and load-more stops. If nothing was ever
                            // loaded, the empty layout is shown instead.
                            if (!t.list.isEmpty()) {
                                mSkip += t.list.size
                                // The first page replaces the data. Later pages are appended and
                                // the load-more request is marked finished, so the footer can
                                // trigger the next one.
                                if (mAdapter.data.isEmpty()) {
                                    mAdapter.setNewData(t.list)
                                } else {
                                    mAdapter.addData(t.list)
                                    mAdapter.loadMoreComplete()
                                }
                            } else if (mSkip != 0) {
                                mAdapter.loadMoreEnd(false)
                            } else {
                                mAdapter.setEmptyView(R.layout.common_empty)
                            }

                        }

                        override fun onError(vararg code: String) {
                            // code[1] expects the callback to pass at least two strings and shows
                            // the second as the message. mSkip is left unchanged, so a retry after
                            // loadMoreFail asks for the same offset.
                            Toast.makeText(_mActivity, code[1], Toast.LENGTH_SHORT).show()
                            mAdapter.loadMoreFail()
                        }
                    },
                    lifecycle
                )
            )
    }
}
