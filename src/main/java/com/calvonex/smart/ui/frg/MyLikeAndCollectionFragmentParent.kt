/*
 * Hosts MyLikeAndCollectionPagerAdapter pages in a ViewPager under a sliding tab strip, passing
 * one type value from its arguments on to that adapter.
 */
package com.calvonex.smart.ui.frg

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View

import com.flyco.tablayout.SlidingTabLayout
import com.calvonex.basic.base.BaseFragment
import com.calvonex.smart.R
import com.calvonex.smart.adapter.MyLikeAndCollectionPagerAdapter

class MyLikeAndCollectionFragmentParent : BaseFragment() {
    companion object {
        const val TYPE="MyLikeAndCollectionFragmentParent:TYPE"

        fun newInstance(type:Int): MyLikeAndCollectionFragmentParent {
            val args = Bundle()
            val fragment = MyLikeAndCollectionFragmentParent()
            args.putInt(TYPE,type)
            fragment.arguments = args
            return fragment
        }
    }
    private var type: Int=0
    override fun initUIData(view: View) {
        arguments?.apply {
            // Defaults to 0 both when arguments are absent and when the key is missing, unlike the
            // child list fragment, whose fields start at -1.
            type = getInt(TYPE,0)
        }
        requireView().findViewById<ViewPager>(R.id.viewpager).adapter= MyLikeAndCollectionPagerAdapter(childFragmentManager, type)
        requireView().findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit=4
        // The adapter must be set before setViewPager, which builds the tabs from it.
        requireView().findViewById<SlidingTabLayout>(R.id.slidingTabs).setViewPager(requireView().findViewById<ViewPager>(R.id.viewpager))
    }

    override fun getLayoutId()= R.layout.fragment_my_viewpager_parent
}
