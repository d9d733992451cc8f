/*
 * Builds a three-tab news screen by creating one NewsFragment per category number and handing
 * them, with the tab titles, to a FragmentAdapter on the ViewPager whose pages drive the tab bar.
 */
package com.calvonex.smart.ui.act

import android.support.v4.app.Fragment

import com.calvonex.basic.base.BaseActivity
import com.calvonex.smart.R
import com.calvonex.smart.ui.frg.FragmentAdapter
import com.calvonex.smart.ui.frg.NewsFragment
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_news.*

class NewsActivity : BaseActivity() {
    private val mTabs = arrayListOf("馆内动态", "馆际交流", "媒体声音")
    private var fragments: MutableList<Fragment> = ArrayList()


    override fun initUIData() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        tv_title.text = "场馆资讯"
        iv_back.setOnClickListener({
            finish()
        })

        // Fragment order must match mTabs, so the first title labels category 2, the second 3 and
        // the third 4.
        fragments.add(NewsFragment.newInstance(2))
        fragments.add(NewsFragment.newInstance(3))
        fragments.add(NewsFragment.newInstance(4))

        viewPager.adapter = FragmentAdapter(supportFragmentManager, fragments, mTabs)
        // With a limit of 3 and only three pages, every page stays alive and switching tabs does
        // not recreate it.
        viewPager.offscreenPageLimit = 3
        tab_menu.setupWithViewPager(viewPager)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_news
    }
}
