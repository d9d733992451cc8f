/*
 * Lists the user's activity orders in pages of 20 and lets a row's child view cancel an order
 * after a confirmation dialog. onSupportVisible clears the list and reloads from offset 0 each
 * time the fragment becomes visible. A successful cancel does the same reset, so in both cases the
 * list is rebuilt from the server rather than edited in place. reqMyActivityRecord is the single
 * loader: the load-more listener and both resets call it, and it advances current_skip by the rows
 * received.
 */
package com.calvonex.smart.ui.frg

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.basic.base.BaseFragment
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.smart.R
import com.calvonex.smart.adapter.MyActivityAdapter
import com.calvonex.smart.m.bean.MyActivityCancelResponse
import com.calvonex.smart.m.bean.MyActivityOrderParent
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.smart.view.CustomLoadMoreView
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder

import kotlinx.android.synthetic.main.common_layout_recyclerview.*

class MyActivityFragment:BaseFragment(){
    companion object {
        const val TYPE = "MyActivityFragment:TYPE"

        fun newInstance(): MyActivityFragment {
            val fragment =  MyActivityFragment()
            return fragment
        }

    }
    override fun getLayoutId(): Int  = R.layout.common_layout_recyclerview

    // Offset for the next request, shared by load-more and the resets. Zeroing it together with
    // clearing mAdapter.data keeps the two in step, so the next onSuccess sees empty data and uses
    // setNewData for the first page.
    private var current_skip = 0
    private val page_size = 20
    private val mAdapter: MyActivityAdapter by lazy { MyActivityAdapter() }
    private var type = -1


    override fun initUIData(view: View) {
        // type keeps -1 when no arguments Bundle is set, and newInstance sets none.
        arguments?.let {
            type = it.getInt(MyActivityFragment.TYPE)
        }

        recyclerView.layoutManager = LinearLayoutManager(_mActivity)
        mAdapter.bindToRecyclerView(recyclerView)
        // 头部状态栏 空白栏 设置为true
        mAdapter.setHeaderAndEmpty(true)
        // Triggers load-more once the list is scrolled within one item of its end.
        mAdapter.setPreLoadNumber(1)
        mAdapter.disableLoadMoreIfNotFullPage()
        mAdapter.setEnableLoadMore(true)
        mAdapter.setLoadMoreView(CustomLoadMoreView())
        mAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                reqMyActivityRecord()
            }
        }, recyclerView)
        mAdapter.setOnItemChildClickListener(object :BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // The dialog is built anew on each click. Its confirm button reads
                // mAdapter.data[position] when pressed, using the position captured at click time,
                // while the cancel button only dismisses.
                val cancelDialog = NiceDialog.init().setLayoutId(R.layout.m_dialog_activity_cancel)
                cancelDialog.setConvertListener(object : ViewConvertListener() {
                    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                        holder.getView<TextView>(R.id.btn_cancel).setOnClickListener(object :View.OnClickListener{
                            override fun onClick(v: View?) {
                                dialog.dismiss()
                            }
                        })
                        holder.getView<TextView>(R.id.btn_confirm).setOnClickListener(object :View.OnClickListener{
                            override fun onClick(v: View?) {
                                cancelMyActivityOrder(mAdapter.data[position].torder_id)
                                dialog.dismiss()
                            }
                        })
                    }
                })
                    .setMargin(resources.getDimension(R.dimen.common_dp_20).toInt())
                    .setDimAmount(0.3f)      //调节灰色背景透明度[0-1]
                    .show(childFragmentManager)
            }
        })
    }

    // Runs each time the fragment becomes visible, so returning to it always reloads from the
    // first page. Clearing the data before the request makes onSuccess treat the response as a
    // first page.
    override fun onSupportVisible() {
        super.onSupportVisible()
        current_skip = 0
        mAdapter.data.clear()
        mAdapter.notifyDataSetChanged()
        reqMyActivityRecord()
    }

    private fun reqMyActivityRecord(){

        // The first argument is fixed at 0, and paging goes only by current_skip and page_size.
        HttpHelper
            .reqMyActivityRecord(0, current_skip, page_size)
            .subscribe(
                HttpSubsciber(
                    object : HttpCallback<MyActivityOrderParent>() {
                        override fun onSuccess(t: MyActivityOrderParent) {
                            if (!t.list.isEmpty()) {
                                current_skip += t.list.size
                                if (mAdapter.data.isEmpty()) {
                                    mAdapter.setNewData(t.list)
                                } else {
                                    mAdapter.addData(t.list)
                                }
                                // A short page means the server has no more rows. For example,
                                // pages of 20 then 7 give current_skip 27 and end load-more, while
                                // a full page of 20 leaves it open for the next request.
                                if(t.list.size<page_size)mAdapter.loadMoreEnd()
                                else mAdapter.loadMoreComplete()
                            } else if (current_skip != 0) {
                                // An empty page after earlier rows ends load-more. With
                                // current_skip 0 nothing was ever loaded, so the empty layout is
                                // shown.
                                mAdapter.loadMoreEnd(false)
                            } else {
                                mAdapter.setEmptyView(R.layout.common_empty)
                            }

                        }

                        override fun onError(vararg code: String) {
                            // The activity may be gone when the response arrives, so the toast is
                            // shown only while it is still attached. code[1] is the second string
                            // the callback passes.
                            this@MyActivityFragment.activity?.let {
                                Toast.makeText(it, code[1], Toast.LENGTH_SHORT).show()
                            }
                            mAdapter.loadMoreFail()
                        }
                    },
                    lifecycle
                )
            )
    }

    private fun cancelMyActivityOrder(torder_id:Int){
        HttpHelper
            .cancelMyActivityOrder(torder_id)
            .subscribe(
                HttpSubsciber(
                    object : HttpCallback<MyActivityCancelResponse>() {
                        override fun onSuccess(t: MyActivityCancelResponse) {
                            // After a cancel the whole list is reset and reloaded from offset 0,
                            // so the cancelled order's new state comes from the server.
                            current_skip = 0
                            mAdapter.data.clear()
                            mAdapter.notifyDataSetChanged()
                            reqMyActivityRecord()
                        }

                        override fun onError(vararg code: String) {
                            // On failure the list is left as it was, and only the message is
                            // shown.
                            Toast.makeText(_mActivity, code[1], Toast.LENGTH_SHORT).show()
                        }
                    },
                    lifecycle
                )
            )
    }
}
