/*
 * Hosts the comment lists as pages of a ViewPager with a sliding tab strip above it, and the pager
 * adapter supplies the child fragments.
 */
package com.calvonex.smart.ui.frg

import android.os.Bundle
import android.view.View

import android.support.v4.view.ViewPager

import com.flyco.tablayout.SlidingTabLayout
import com.calvonex.basic.base.BaseFragment
import com.calvonex.smart.R
import com.calvonex.smart.adapter.MyCommentPagerAdapter

class MyCommentFragmentParent : BaseFragment() {
    companion object {
        fun newInstance(): MyCommentFragmentParent {
            val args = Bundle()
            val fragment = MyCommentFragmentParent()
            fragment.arguments = args
            return fragment
        }
    }

    override fun initUIData(view: View) {
        requireView().findViewById<ViewPager>(R.id.viewpager).adapter=MyCommentPagerAdapter(childFragmentManager)
        // Keeps up to four pages on each side of the current one alive, so switching tabs does not
        // tear those pages down.
        requireView().findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit=4
        // The pager adapter is set first because the tab strip builds its tabs from it.
        requireView().findViewById<SlidingTabLayout>(R.id.slidingTabs).setViewPager(requireView().findViewById<ViewPager>(R.id.viewpager))
    }

    override fun getLayoutId()= R.layout.fragment_my_viewpager_parent
}
