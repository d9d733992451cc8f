/*
 * Shows one list page of reservations, built with a type number passed through its arguments.
 * newInstance stores the type under TYPE, and initUIData reads it back into type, keeping -1 when
 * arguments are null. initUIData then binds a MyReservationAdapter to a vertical list.
 */
package com.calvonex.smart.ui.frg

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.calvonex.basic.base.BaseFragment
import com.calvonex.smart.R
import com.calvonex.smart.adapter.MyReservationAdapter

class MyReservationFragment : BaseFragment() {
    override fun getLayoutId() = R.layout.common_layout_recyclerview

    companion object {
        /**
         * Prefixed with the class name so the key stays distinct within the arguments bundle.
         */
        const val TYPE = "MyReservationFragment:TYPE"

        fun newInstance(type: Int): MyReservationFragment {
            val bundle = Bundle()
            val fragment = MyReservationFragment()
            bundle.putInt(TYPE, type)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var type = -1

    private val mAdapter by lazy { MyReservationAdapter() }

    override fun initUIData(view: View) {
        val bundle = arguments
        if (bundle != null) {
            type = bundle.getInt(TYPE)
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(_mActivity)
        mAdapter.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.recyclerView))
        // Fills the list with six empty-string items, so six rows render without any request.
        mAdapter.setNewData(listOf("", "", "", "", "", ""))
    }
}
