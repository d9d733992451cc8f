/*
 * Supplies one MyLikeAndCollectionFragment per tab from the my_collection_tabs titles, passing
 * each fragment its tab position and the type fixed at construction. Each fragment is built once
 * on first request and cached in an array sized to the title count. Repeated getItem calls for a
 * position return that same instance.
 */
package com.calvonex.smart.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.calvonex.basic.base.BaseApp
import com.calvonex.smart.R
import com.calvonex.smart.ui.frg.MyLikeAndCollectionFragment

class MyLikeAndCollectionPagerAdapter : FragmentPagerAdapter {

    private var titles = arrayOf<String>()
    private var fragments = arrayOfNulls<Fragment>(0)
    /**
     * Set in the constructor and shared by every tab; for example, type 1 gives newInstance(2, 1)
     * for the third tab.
     */
    var type = 0
    constructor(fm: FragmentManager, type:Int) : super(fm) {
        titles = BaseApp.instance.resources.getStringArray(R.array.my_collection_tabs)
        fragments = arrayOfNulls(titles.size)
        this.type=type
    }

    override fun getItem(position: Int): Fragment? {
        // A position above 3 matches no branch, so null is returned for it.
        if (fragments[position] == null) {
            when (position) {
                0 -> fragments[position] = MyLikeAndCollectionFragment.newInstance(0,type)
                1 -> fragments[position] = MyLikeAndCollectionFragment.newInstance(1,type)
                2 -> fragments[position] = MyLikeAndCollectionFragment.newInstance(2,type)
                3 -> fragments[position] = MyLikeAndCollectionFragment.newInstance(3,type)

            }
        }
        return fragments[position]
    }
    override fun getCount(): Int {
        return titles.size
    }
    override fun getPageTitle(position: Int): String? {
        return titles[position]

    }
}
