/*
 * Shows three MovieFragment pages in a ViewPager with a linked tab strip, under a fixed title and
 * a back button that finishes the screen.
 */
package com.calvonex.smart.ui.act

import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.widget.ImageView
import android.widget.TextView
import com.androidkun.xtablayout.XTabLayout
import com.calvonex.basic.base.BaseWebActivity
import com.calvonex.smart.R
import com.calvonex.smart.ui.frg.FragmentAdapter
import com.calvonex.smart.ui.frg.MovieFragment
import com.jaeger.library.StatusBarUtil

class MovieActivity : BaseWebActivity() {


    override fun getLayoutId(): Int = R.layout.activity_movie

    override fun initUIData() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        val txt_title = findViewById<TextView>(R.id.tv_title)
        txt_title.text = "影片推荐"

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        // Three pages, added in the same order as the three titles in mTabs; FragmentAdapter
        // receives both lists.
        fragments.add(MovieFragment.newInstance(12))
        fragments.add(MovieFragment.newInstance(13))
        fragments.add(MovieFragment.newInstance(14))

        val frgadapter = FragmentAdapter(supportFragmentManager, fragments, mTabs)

        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        viewPager.adapter = frgadapter

        //设置 ViewPager 最大缓存的页面个数
        viewPager.offscreenPageLimit = 3

        //绑定 tablayout 和 viewpager
        val xTabLayout = findViewById<XTabLayout>(R.id.tab_menu)

        xTabLayout.setupWithViewPager(viewPager)
    }


    /**
     * Property initializers run at construction, so mTabs and fragments exist before initUIData
     * uses them, even though they are declared below it.
     */
    private val mTabs = arrayListOf<String>("球幕影院", "巨幕影院", "梦幻剧场")

    private val fragments = mutableListOf<Fragment>()
}
