/*
 * Supplies one MyCommentFragment per tab, titled from the my_collection_tabs string array and
 * built with the tab position as its argument. Each fragment is created on first request and kept
 * in an array sized to the title count. Later calls for the same position return the same
 * instance.
 */
package com.calvonex.smart.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.calvonex.basic.base.BaseApp
import com.calvonex.smart.R
import com.calvonex.smart.ui.frg.MyCommentFragment

class MyCommentPagerAdapter: FragmentPagerAdapter {

    private var titles = arrayOf<String>()
    private var fragments = arrayOfNulls<Fragment>(0)
    constructor(fm: FragmentManager) : super(fm) {
        titles = BaseApp.instance.resources.getStringArray(R.array.my_collection_tabs)
        fragments = arrayOfNulls(titles.size)
    }

    override fun getItem(position: Int): Fragment? {
        // A position above 3 matches no branch, so the slot stays null and null is returned.
        if (fragments[position] == null) {
            when (position) {
                0 -> fragments[position] = MyCommentFragment.newInstance(0)
                1 -> fragments[position] = MyCommentFragment.newInstance(1)
                2 -> fragments[position] = MyCommentFragment.newInstance(2)
                3 -> fragments[position] = MyCommentFragment.newInstance(3)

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
