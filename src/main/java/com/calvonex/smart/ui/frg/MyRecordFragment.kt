/*
 * Loads the user's records into a two-column grid in pages of 20, starting when the fragment
 * becomes visible. onSupportVisible pauses OkPlayer if AppConfig reports playback. It then
 * requests the first page only while the adapter is empty and the activity reports a logged-in
 * user. reqRecord serves both that first load and the adapter's load-more listener, and
 * current_skip, the number of records received so far, is the offset of the next request. Each
 * response tells the footer to end, complete or fail.
 */
package com.calvonex.smart.ui.frg

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.calvonex.basic.base.BaseFragment
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.smart.R
import com.calvonex.smart.adapter.MyRecordAdapter
import com.calvonex.smart.app.AppConfig
import com.calvonex.smart.bean.MyRecordModel
import com.calvonex.smart.extend.isLogin
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.smart.view.CustomLoadMoreView
import com.tailyou.okplayer.OkPlayer

import org.jetbrains.anko.toast

class MyRecordFragment : BaseFragment() {

    /**
     * Offset sent to HttpHelper.reqRecord; it grows by each non-empty page, e.g. 0, then 20, then
     * 40 after two full pages.
     */
    private var current_skip = 0

    private val mAdapter by lazy { MyRecordAdapter() }

    /**
     * A response shorter than this is treated as the last page.
     */
    private val page_size = 20

    override fun getLayoutId() = R.layout.fragment_my_record

    override fun initUIData(view: View) {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(_mActivity, 2)
        mAdapter.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.recyclerView))
        mAdapter.setHeaderAndEmpty(true)
        // Load-more fires when the list is one item from its end.
        mAdapter.setPreLoadNumber(1)
        mAdapter.disableLoadMoreIfNotFullPage()
        mAdapter.setEnableLoadMore(true)
        mAdapter.setLoadMoreView(CustomLoadMoreView())
        mAdapter.setOnLoadMoreListener({
            reqRecord()
        }, requireView().findViewById<RecyclerView>(R.id.recyclerView))
    }

    override fun onSupportVisible() {
        super.onSupportVisible()

        if (AppConfig.isPlaying()) {
            OkPlayer.notifyPause(_mActivity)
        }

        val activity = activity
        // Refetching only while the adapter is empty means that returning to a loaded tab does not
        // reload it, while a failed first load is tried again the next time the fragment is shown.
        if (activity != null&&mAdapter.data.isEmpty()) {
            if (activity.isLogin()) {
                reqRecord()
            }
        }
    }

    private fun reqRecord() {
        HttpHelper.reqRecord(current_skip, page_size).subscribe(HttpSubsciber(object : HttpCallback<List<MyRecordModel>>() {
            override fun onSuccess(t: List<MyRecordModel>) {
                // Example: with current_skip 20 and a page of 7 records, the skip becomes 27 and
                // loadMoreEnd stops paging, because 7 < 20.
                if (t.isNotEmpty()) {
                    current_skip += t.size
                    if (mAdapter.data.isEmpty()) {
                        mAdapter.setNewData(t)
                    }else{
                        mAdapter.addData(t)
                    }

                    if (t.size < page_size) {
                        mAdapter.loadMoreEnd()
                    }else{
                        mAdapter.loadMoreComplete()
                    }
                } else {
                    // An empty page after earlier data ends paging. An empty first page shows the
                    // empty layout instead.
                    if (current_skip != 0) {
                        mAdapter.loadMoreEnd(false)
                    }else{
                        mAdapter.setEmptyView(R.layout.common_empty)
                    }
                }
            }

            // On failure current_skip stays unchanged; the footer offers to ask again.
            override fun onError(vararg msg: String) {
                // The toast appears only while the fragment is attached, but loadMoreFail runs
                // either way.
                val activity = activity
                if (activity!=null)
                    activity.toast(msg[1])
                mAdapter.loadMoreFail()
            }
        }, lifecycle))
    }

    companion object {
        fun newInstance(): MyRecordFragment {
            val bundle = Bundle()
            val fragment = MyRecordFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
