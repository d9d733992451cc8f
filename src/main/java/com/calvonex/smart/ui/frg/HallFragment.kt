/*
 * Shows one exhibition with a header image and a list of its exhibits. newInstance stores the
 * Exhibition in the arguments as a Serializable, and initUIData must be able to read it back. The
 * header image is loaded with Glide from a fixed host joined to default_img. The exhibits are
 * fetched by exhibition id through HttpHelper and handed to HallAdapter.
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
import com.calvonex.smart.adapter.HallAdapter
import com.calvonex.smart.m.bean.Exhibit
import com.calvonex.smart.m.bean.Exhibition
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.smart.tool.GlideApp

import kotlinx.android.synthetic.main.fragment_hall.*

/**
 * HallFragment.kt
 */
class HallFragment : BaseFragment() {

    // The click callback is empty, so item events from the adapter are ignored.
    private var adapter: HallAdapter = HallAdapter(object : Callback<Any> {
        override fun call(os: Array<out Any>) {

        }
    })

    override fun initUIData(view: View) {
        // Throws if the fragment was created without newInstance, because arguments is
        // force-unwrapped and then cast.
        val exhibition = arguments!!["exhibition"] as Exhibition
        // The URL is plain string concatenation, so default_img is appended exactly as stored.
        GlideApp.with(this@HallFragment).asBitmap().load("http://test.museum.example" + exhibition.default_img).into(ivImg)

        recyclerView.layoutManager = LinearLayoutManager(_mActivity)
        recyclerView.adapter = adapter

        loadData(exhibition.exhibition_id)
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Rebinds every row each time the fragment becomes visible again.
        adapter.notifyDataSetChanged()
    }

    private fun loadData(hallId: Int){
        val observable = HttpHelper.reqExhibitsExhibitionId(hallId)
        val callback = object : HttpCallback<List<Exhibit>>() {

            override fun onSuccess(t: List<Exhibit>) {
                adapter.setNewData(t)
            }

            // Shows the second of the error strings as a short toast.
            override fun onError(vararg msg: String) {
                Toast.makeText(_mActivity, msg[1], Toast.LENGTH_SHORT).show()
            }
        }
        observable.subscribe(HttpSubsciber(callback, lifecycle))
    }

    override fun getLayoutId(): Int = R.layout.fragment_hall

    companion object {
        fun newInstance(exhibition: Exhibition): HallFragment {
            val args = Bundle()
            args.putSerializable("exhibition", exhibition)
            val fragment = HallFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
