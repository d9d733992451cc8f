/*
 * Shows the user's system messages in a vertical list, fetched once when the view is set up.
 * initUIData gives the RecyclerView a LinearLayoutManager and binds the adapter, then
 * loadMyMessage shows a progress dialog and requests the list through HttpHelper.reqSysMsg. A
 * non-empty result replaces the adapter data, and an empty one shows the common empty layout. Any
 * error closes the host activity, after first opening LoginActivity for code "405" or showing a
 * toast otherwise. The subscriber is given the fragment's lifecycle.
 */
package com.calvonex.smart.ui.frg

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.calvonex.basic.base.BaseFragment
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.smart.R
import com.calvonex.smart.adapter.MyMessageAdapter
import com.calvonex.smart.m.bean.MyMsgList
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.smart.ui.act.LoginActivity

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class MyMessageFragment: BaseFragment(){

    /**
     * Created on first use in initUIData and bound before any data arrives, so setNewData and
     * setEmptyView in the callback have a list to act on.
     */
    val mAdapter by lazy { MyMessageAdapter() }

    override fun getLayoutId() = R.layout.common_layout_recyclerview

    override fun initUIData(view: View) {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(_mActivity)
        mAdapter.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.recyclerView))
        loadMyMessage()
    }

    private fun loadMyMessage() {
        // Captured once so both callbacks use the same activity; when the fragment is detached, no
        // request is made and no dialog is shown.
        val activity = activity
        if (activity != null) {
            showPrgDialog()
            HttpHelper.reqSysMsg().subscribe(HttpSubsciber(object: HttpCallback<MyMsgList>() {
                override fun onSuccess(t: MyMsgList) {
                    hidePrgDialog()
                    // An empty list leaves the adapter data unchanged and shows
                    // R.layout.common_empty instead.
                    if (!t.list.isEmpty()) {
                        mAdapter.setNewData(t.list)
                    }else{
                        mAdapter.setEmptyView(R.layout.common_empty)
                    }
                }
                // msg[0] is read as a code and msg[1] as display text, so errors other than "405"
                // must supply at least two strings.
                override fun onError(vararg msg: String) {
                    hidePrgDialog()
                    // "405" signals an expired login session
                    if (msg[0] == "405") {
                        activity.toast("登录过期，请重新登录")
                        activity.startActivity<LoginActivity>()
                    }else{
                        activity.toast(msg[1])
                    }
                    // Runs in both branches, so every failure closes the host activity; for "405"
                    // this happens right after LoginActivity is started.
                    activity.finish()
                }
            }, lifecycle))
        }
    }

    companion object {
        /**
         * The bundle is empty, but setting it means arguments is non-null.
         */
        fun newInstance(): MyMessageFragment {
            val bundle = Bundle()
            val fragment = MyMessageFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
