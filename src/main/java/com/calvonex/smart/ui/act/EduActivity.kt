/*
 * Shows two EduFragment pages in a ViewPager linked to a tab bar, titled "Activities" and
 * "Lectures". Tab titles come from mTabs and pages from fragments, paired by index.
 */
package com.calvonex.smart.ui.act

import android.support.v4.app.Fragment
import com.calvonex.basic.base.BaseActivity
import com.calvonex.smart.R
import com.calvonex.smart.ui.frg.EduFragment
import com.calvonex.smart.ui.frg.FragmentAdapter
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_edu.*

class EduActivity  :BaseActivity(){
    private val  mTabs = arrayListOf("活动","讲座")
    override fun getLayoutId(): Int  = R.layout.activity_edu

    private var fragments: MutableList<Fragment> = java.util.ArrayList()

    override fun initUIData() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        tv_title.text="教育活动"
        iv_back.setOnClickListener {finish() }
        // The order of these adds decides the titles: 15 goes under the first title and 16 under
        // the second.
        fragments.add(EduFragment.newInstance(15))
        fragments.add(EduFragment.newInstance(16))
        viewPager.adapter = FragmentAdapter(supportFragmentManager, fragments, mTabs)
        // A limit of 2 keeps both pages retained while swiping.
        viewPager.offscreenPageLimit= 2
        tab_menu.setupWithViewPager(viewPager)
    }

}
