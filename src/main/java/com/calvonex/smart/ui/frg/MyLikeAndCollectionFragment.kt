/*
 * Shows a paged list of MyLikeAndCollectionModel entries, selected by two integers, cate and type,
 * from the fragment arguments, and fetches it 20 items at a time. onLazyInitView asks for the
 * first page, and the load-more listener asks for each later one. Both go through reqCL, which
 * shares current_skip and the adapter built in initUIData.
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
import com.calvonex.smart.adapter.MyLikeAndCollectionAdapter
import com.calvonex.smart.bean.MyLikeAndCollectionModel
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.smart.view.CustomLoadMoreView

class MyLikeAndCollectionFragment : BaseFragment() {
    /**
     * cate and type stay -1 only when there are no arguments; a Bundle missing a key yields 0 from
     * getInt.
     */
    private var cate: Int = -1
    private var type: Int = -1
    private lateinit var mAdapter: MyLikeAndCollectionAdapter
    // Number of items already loaded; used as the offset of the next page request
    private var current_skip: Int = 0
    private val page_size: Int=20
    override fun initUIData(view: View) {
        arguments?.apply {
            cate = getInt(CATE)
            type = getInt(TYPE)
        }
        mAdapter = MyLikeAndCollectionAdapter(cate, type)

        var recyclerView=requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager=LinearLayoutManager(_mActivity)
        mAdapter.bindToRecyclerView(requireView().findViewById(R.id.recyclerView))
        mAdapter.setHeaderAndEmpty(true)
        mAdapter.setPreLoadNumber(1)
        mAdapter.disableLoadMoreIfNotFullPage()
        mAdapter.setEnableLoadMore(true)
        mAdapter.setLoadMoreView(CustomLoadMoreView())
        mAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            reqCL()
        }, requireView().findViewById<RecyclerView>(R.id.recyclerView))
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        reqCL()
    }
    private fun reqCL(){
        val httpResult= HttpHelper.reqCL(cate, type, current_skip, page_size)
        val httpCallback=object :HttpCallback<List<MyLikeAndCollectionModel>>(){
            override fun onSuccess(datas: List<MyLikeAndCollectionModel>) {
                if (!datas.isEmpty()){
                    // The offset grows by what actually arrived, not by page_size, so a short
                    // reply still points the next request at the right item.
                    current_skip+=datas.size

                    if (mAdapter.data.isEmpty()){
                        mAdapter.setNewData(datas)
                    }else{
                        mAdapter.addData(datas)
                    }

                    // A reply shorter than page_size is taken as the last page: with 20 per page,
                    // a reply of 13 after 40 items sets current_skip to 53 and ends loading.
                    if (datas.size<page_size){
                        mAdapter.loadMoreEnd()
                    }else{
                        mAdapter.loadMoreComplete()
                    }
                }else{
                    // An empty reply after earlier pages only closes load-more; when nothing was
                    // ever loaded, the empty layout replaces the list.
                    if (current_skip!=0){
                        mAdapter.loadMoreEnd(false)
                    }else{
                        mAdapter.setEmptyView(R.layout.common_empty)
                    }
                }
            }

            // On failure the footer switches to its retry state, and current_skip stays unchanged,
            // so the same page is asked for again.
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
        const val CATE="MyLikeAndCollectionFragment:CATE"
        const val TYPE="MyLikeAndCollectionFragment:TYPE"

        fun newInstance(cate:Int,type:Int): MyLikeAndCollectionFragment {
            val args = Bundle()
            val fragment = MyLikeAndCollectionFragment()
            args.putInt(CATE,cate)
            args.putInt(TYPE,type)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId()= R.layout.common_layout_recyclerview
}
