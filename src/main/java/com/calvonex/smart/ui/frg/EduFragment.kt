/*
 * Shows a paged list of activities for one type ID taken from the fragment arguments. initUIData
 * binds the adapter, enables load-more and requests the first page. Every later page comes from
 * the load-more listener. Each loadData call asks for mGetNum items starting at mSkip, and
 * onSuccess moves mSkip forward by the number received. The first page replaces the list and later
 * pages are appended. An empty page either ends load-more or shows an empty view.
 */
package com.calvonex.smart.ui.frg

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Toast

import com.calvonex.basic.base.BaseFragment
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.basic.tool.Callback
import com.calvonex.smart.R
import com.calvonex.smart.adapter.EduAdapter
import com.calvonex.smart.adapter.HallAdapter
import com.calvonex.smart.bean.ActiveBean
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.smart.ui.act.EduDetailActivity

import kotlinx.android.synthetic.main.fragment_cm_rv.*
import org.jetbrains.anko.startActivity

/************************
 **
 * 功能描写：活动-教育
 **
 *************************/

class EduFragment : BaseFragment() {

    /**
     * Page size sent with every request.
     */
    private val mGetNum = 10
    /**
     * Offset of the next page. For example, after pages of 10 and 4 items it is 14.
     */
    private var mSkip = 0
    /**
     * Read lazily from arguments, so the fragment must be created through newInstance.
     */
    private val mTypeID: Int by lazy { arguments!!.getInt(TYPE_ID) }
    private val mAdapter: EduAdapter by lazy { EduAdapter(R.layout.item_dis_ac) }
    /**
     * Sent as the state filter and never changed in this class.
     */
    private var mState = 0

    companion object {
        val TYPE_ID = "TYPE_ID"

        fun newInstance(typeId: Int): EduFragment {
            val args = Bundle()
            args.putInt(TYPE_ID, typeId)
            val fragment = EduFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_cm_rv
    }

    override fun initUIData(view: View) {
        recyclerView.layoutManager = LinearLayoutManager(_mActivity)
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.isEnableLoadMore = true
        // Each load-more trigger calls loadData, which uses the current mSkip.
        mAdapter.setOnLoadMoreListener({ loadData() },
            recyclerView)
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val data = mAdapter.data[position]
            context!!.startActivity<EduDetailActivity>(
                EduDetailActivity.ARTICLE_ID to data.article_id
            )
        }
        loadData()
    }

    private var adapter = HallAdapter(Callback {})

    private fun loadData() {
        HttpHelper.getActiveList(mTypeID, mSkip, mGetNum, mState)
            .subscribe(HttpSubsciber(object : HttpCallback<ActiveBean>() {
                override fun onSuccess(t: ActiveBean) {
                    if (t.list.isNotEmpty()) {
                        mSkip += t.list.size

                        if (mAdapter.data.isEmpty()) {
                            mAdapter.setNewData(t.list)
                        } else {
                            mAdapter.addData(t.list)
                            mAdapter.loadMoreComplete()
                        }

                    } else {
                        // A nonzero mSkip means earlier pages loaded, so the list ends with a
                        // load-more end instead of the empty layout.
                        if (mSkip != 0) {
                            mAdapter.loadMoreEnd(false)
                        } else {
                            mAdapter.setEmptyView(R.layout.common_empty)
                        }
                    }
                }

                // mSkip is left unchanged on failure, so a retry requests the same offset.
                override fun onError(vararg msg: String) {
                    Toast.makeText(_mActivity, msg[1].toString(), Toast.LENGTH_SHORT).show()
                    mAdapter.loadMoreFail()
                }
            }, lifecycle))
    }


}
