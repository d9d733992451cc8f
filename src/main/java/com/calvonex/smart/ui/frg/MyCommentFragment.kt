/*
 * Shows one paged list of MyCommentModel entries, selected by an integer type from the fragment
 * arguments, and fetches it from the server 20 items at a time. initUIData builds the adapter and
 * its load-more wiring. The first request then goes out from onLazyInitView, and every later one
 * comes from the adapter's load-more listener. Both paths run reqComment, which reads and advances
 * current_skip and fills the adapter, so the adapter must exist before any request is made.
 */
package com.calvonex.smart.ui.frg

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Toast

import com.chad.library.adapter.base.BaseQuickAdapter
import com.calvonex.basic.base.BaseFragment
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.smart.R
import com.calvonex.smart.adapter.MyCommentAdapter
import com.calvonex.smart.bean.MyCommentModel
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.smart.view.CustomLoadMoreView

class MyCommentFragment : BaseFragment() {
    private lateinit var mAdapter: MyCommentAdapter
    /**
     * Stays -1 only when the fragment has no arguments; a Bundle without TYPE gives 0 from getInt.
     */
    private var type: Int = -1
    // Number of items already loaded; used as the offset of the next page request
    private var current_skip: Int = 0
    private val page_size: Int=20

    override fun initUIData(view: View) {
        arguments?.apply {
            type = getInt(TYPE)
        }
        mAdapter = MyCommentAdapter(type)

        var recyclerView=requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager=LinearLayoutManager(_mActivity)
        mAdapter.bindToRecyclerView(requireView().findViewById(R.id.recyclerView))
        mAdapter.setHeaderAndEmpty(true)
        // Fires the load-more listener once the list is scrolled to within one item of its end.
        mAdapter.setPreLoadNumber(1)
        mAdapter.disableLoadMoreIfNotFullPage()
        mAdapter.setEnableLoadMore(true)
        mAdapter.setLoadMoreView(CustomLoadMoreView())
        // Every page after the first is requested through this listener, continuing from
        // current_skip.
        mAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            reqComment()
        }, requireView().findViewById<RecyclerView>(R.id.recyclerView))
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        reqComment()
    }
    private fun reqComment(){
        val httpResult= HttpHelper.reqComment(type, current_skip, page_size)
        val httpCallback=object :HttpCallback<List<MyCommentModel>>(){
            // Example with page_size 20: a first reply of 20 items sets current_skip to 20 and
            // leaves load-more open; a next reply of 7 gives 27 and ends loading. An empty reply
            // while current_skip is 0 means nothing exists at all, so the empty layout is shown
            // instead.
            override fun onSuccess(datas: List<MyCommentModel>) {
                if (!datas.isEmpty()){
                    current_skip+=datas.size

                    if (mAdapter.data.isEmpty()){
                        mAdapter.setNewData(datas)
                    }else{
                        mAdapter.addData(datas)
                    }
                    if (datas.size<page_size){
                        mAdapter.loadMoreEnd()
                    }else{
                        mAdapter.loadMoreComplete()
                    }
                }else{
                    if (current_skip!=0){
                        mAdapter.loadMoreEnd(false)
                    }else{
                        mAdapter.setEmptyView(R.layout.common_empty)
                    }
                }
            }

            override fun onError(vararg msg: String) {
                activity?.let {
                    Toast.makeText(it,msg[1],Toast.LENGTH_SHORT).show()
                }
                mAdapter.loadMoreFail()
            }
        }
        httpResult.subscribe(HttpSubsciber(httpCallback,lifecycle))
    }
    companion object {
        const val TYPE="MyCommentFragment:TYPE"
        fun newInstance(type:Int):MyCommentFragment{
            val bundle=Bundle()
            val fragmentMyComment=MyCommentFragment()
            bundle.putInt(TYPE,type)
            fragmentMyComment.arguments=bundle
            return fragmentMyComment
        }
    }

    override fun getLayoutId()= R.layout.common_layout_recyclerview
}
