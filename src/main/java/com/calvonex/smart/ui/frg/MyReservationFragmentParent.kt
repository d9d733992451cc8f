/*
 * Hosts the reservation pages in a ViewPager with a SlidingTabLayout tab strip above it.
 * initUIData sets the pager adapter, keeps neighbouring pages alive and then links the tabs to the
 * pager.
 */
package com.calvonex.smart.ui.frg

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View

import com.flyco.tablayout.SlidingTabLayout
import com.calvonex.basic.base.BaseFragment
import com.calvonex.smart.R
import com.calvonex.smart.adapter.MyReservationPagerAdapter

class MyReservationFragmentParent: BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_my_viewpager_parent
    }

    override fun initUIData(view: View) {
        // Using childFragmentManager makes this fragment, not the activity, the owner of the page
        // fragments.
        requireView().findViewById<ViewPager>(R.id.viewpager).adapter = MyReservationPagerAdapter(childFragmentManager)
        // Keeps up to two pages on each side of the current one alive, so switching tabs does not
        // rebuild them.
        requireView().findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = 2
        // setViewPager reads the pager's adapter, so it is called only after the adapter is set.
        requireView().findViewById<SlidingTabLayout>(R.id.slidingTabs).setViewPager(requireView().findViewById<ViewPager>(R.id.viewpager))
    }

    companion object {
        fun newInstance(): MyReservationFragmentParent {
            val bundle = Bundle()
            val fragment = MyReservationFragmentParent()
            fragment.arguments = bundle
            return fragment
        }
    }
}
