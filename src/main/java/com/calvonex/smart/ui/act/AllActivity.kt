/*
 * Shows the activity list fetched from the server in pages of mGetNum, loading more as the user
 * scrolls. initUIData sets up the title bar and adapter and requests page 1, and the adapter's
 * load-more listener calls getData for each later page. mSkip is the page number shared between
 * requests. It only moves forward after a page comes back with items.
 */
package com.calvonex.smart.ui.act

import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.widget.Toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.calvonex.basic.base.BaseActivity
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.smart.R
import com.calvonex.smart.adapter.AllActivityAdapter
import com.calvonex.smart.m.bean.ActivityBean
import com.calvonex.smart.m.http.HttpHelper
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_all.*

class AllActivity : BaseActivity() {
    // Page size: each request asks for up to this many items.
    private val mGetNum = 10
    // Page number for the next request, starting at 1 and advanced only after a non-empty page;
    // after two full pages have loaded it is 3.
    private var mSkip = 1
    private val mAdapter by lazy { AllActivityAdapter(R.layout.item_allactivity) }

    override fun getLayoutId(): Int = R.layout.activity_all

    override fun initUIData() {
        StatusBarUtil.setTranslucentForImageView(this@AllActivity,0,null)
        ivLeft.setImageResource(R.mipmap.ic_back)
        tvTitle.text = getString(R.string.all_activity)
        ivLeft.setOnClickListener {
            finish()
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter is bound before setEmptyView with a layout id and load-more are used, since
        // both work on the bound RecyclerView.
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.setEnableLoadMore(true)
        mAdapter.setOnLoadMoreListener({
            getData()
        }, recyclerView)
        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            ActivityDetailsActivity.open(this, mAdapter.data[position].active_id, mAdapter.data[position].is_type)
        }
        getData()
    }

    private fun getData() {
        HttpHelper.getActivityList(mSkip, mGetNum)
                .subscribe(HttpSubsciber(object : HttpCallback<ActivityBean>() {
                    override fun onSuccess(t: ActivityBean) {
                        Log.e("-----", "${t.count}-----${t.list.size}")
                        if (t.list.isNotEmpty()) {
                            mSkip++
                            if (mAdapter.data.isEmpty()) {
                                mAdapter.setNewData(t.list)
                            } else {
                                mAdapter.addData(t.list)
                                mAdapter.loadMoreComplete()
                            }
                        } else {
                            // paging starts at 1, so an empty first page shows the empty view
                            if (mSkip != 1) {
                                // An empty later page means no more items; false keeps the
                                // end-of-list footer shown.
                                mAdapter.loadMoreEnd(false)
                            } else {
                                mAdapter.setEmptyView(R.layout.common_empty)
                            }
                        }
                    }
                    override fun onError(vararg msg: String) {
                        Toast.makeText(this@AllActivity, msg[1], Toast.LENGTH_SHORT).show()
                        // mSkip was not advanced, so retrying the failed load requests the same
                        // page again.
                        mAdapter.loadMoreFail()
                    }
                },lifecycle))
    }

}
