/*
 * Shows the museum introduction as two swipeable tabs, each an `IntroduceFragment` chosen by index
 * 0 or 1, with titles from `mTabs`.
 */
package com.calvonex.smart.ui.act

import android.support.v4.app.Fragment

import com.calvonex.basic.base.BaseActivity
import com.calvonex.smart.R
import com.calvonex.smart.ui.frg.FragmentAdapter
import com.calvonex.smart.ui.frg.IntroduceFragment
import com.jaeger.library.StatusBarUtil

import kotlinx.android.synthetic.main.activity_introduce.*

class MuseumIntroduceActivity : BaseActivity() {
    private val mTabs = arrayListOf("展馆介绍","馆长致辞")

    private val fragments = mutableListOf<Fragment>()

    override fun getLayoutId(): Int {
        return R.layout.activity_introduce
    }

    override fun initUIData() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        tv_title.text = "场馆简介"

        iv_back.setOnClickListener { finish() }

        // Added in the same order as `mTabs`, so index 0 sits under the first title and 1 under
        // the second.
        fragments.add(IntroduceFragment.newInstance(0))
        fragments.add(IntroduceFragment.newInstance(1))

        viewPager.adapter = FragmentAdapter(supportFragmentManager, fragments, mTabs)

        // With exactly two pages, a limit of 2 keeps both fragments alive while swiping.
        viewPager.offscreenPageLimit = 2
        // `tab_menu` builds its tabs from the pager and its adapter.
        tab_menu.setupWithViewPager(viewPager)
    }
}
