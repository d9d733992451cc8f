/*
 * Shows one recommended route passed in as a serialized RouteType: its duration, its exhibit count
 * and an expandable list of its exhibits. Tapping the generate button returns the same RouteType
 * to the host activity with result code 2 and closes that activity.
 */
package com.calvonex.smart.ui.frg

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.calvonex.basic.base.BaseFragment
import com.calvonex.smart.R
import com.calvonex.smart.adapter.RouteAdapter
import com.calvonex.smart.m.bean.RouteType

import kotlinx.android.synthetic.main.fragment_route.*

/**
 * 推荐方案的路线
 */

class RouteFragment : BaseFragment() {

    companion object {
        fun newInstance(routeType: RouteType): RouteFragment {
            val routeFrg = RouteFragment()
            val bundle = Bundle()
            bundle.putSerializable("RouteType", routeType)
            routeFrg.arguments = bundle
            return routeFrg
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_route
    }

    override fun initUIData(view: View) {
        // The key must match the one written in newInstance; if the arguments are missing, this
        // line throws.
        val routeType=arguments!!["RouteType"] as RouteType
        // Any "个" in road_long is stripped after the prefix is added.
        tvTime.text = "游览需${routeType.road_long}".replace("个", "")
        tvCount.text = "展品共${routeType.exhibit_counts}个"
        elRoute.setAdapter(RouteAdapter(_mActivity,routeType.exhibit))
        // Passing null hides the default expand and collapse arrow.
        elRoute.setGroupIndicator(null)
        ivGenRoute.setOnClickListener{
            val intent= Intent().apply { putExtra("RouteType",routeType) }
            // The result carries the route under the same "RouteType" key that the arguments use.
            _mActivity.setResult(2,intent)
            _mActivity.finish()
        }

    }
}
