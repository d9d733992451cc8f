/*
 * Supplies the pages of a tabbed pager. Tab titles come from a string-array resource, and the
 * title count sets the page count. Each page fragment is built the first time the pager asks for
 * its position, then cached in a parallel array so later calls return the same instance.
 */
package com.calvonex.smart.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.calvonex.basic.base.BaseApp
import com.calvonex.smart.R
import com.calvonex.smart.ui.frg.IntroduceFragment
import com.calvonex.smart.ui.frg.JJYYFragment
import com.calvonex.smart.ui.frg.MyActivityFragment

class MyReservationPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private var titles = emptyArray<String>()
    private var fragments = emptyArray<Fragment?>()

    init {
        titles = BaseApp.instance.resources.getStringArray(R.array.my_reservation_tabs)
        // One cache slot per title, all null until getItem fills them, so the two arrays always
        // have the same length.
        fragments = arrayOfNulls(titles.size)
    }

    override fun getItem(position: Int): Fragment? {
        when (fragments[position]) {
            null -> {
                when (position) {
                    0 -> fragments[position] = IntroduceFragment.newInstance(2)
                    1 -> fragments[position] = MyActivityFragment.newInstance()
                    2 -> fragments[position] = JJYYFragment.newInstance()
                }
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
