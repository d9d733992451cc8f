/*
 * Builds the guide screen, where a view animator switches between a floor pager and a set of floor
 * buttons. The pager shows one image per entry in floorInfos, with a cube transition between
 * pages. Selecting a page updates the intro text and passes the new and previous page indexes to
 * icv. Taps on floor buttons, page images and the search icon open other activities with a floor
 * number or no argument. curFloor is the only state shared between the page listener and the
 * initial setup.
 */
package com.calvonex.smart.ui.frg

import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.calvonex.basic.base.BaseFragment
import com.calvonex.basic.tool.Callback
import com.calvonex.basic.tool.RxTool
import com.calvonex.smart.R
import com.calvonex.smart.m.bean.FloorInfo
import com.calvonex.smart.ui.act.GuideListActivity
import com.calvonex.smart.ui.act.GuideMapActivity
import com.calvonex.smart.ui.act.SearchActivity
import com.calvonex.smart.ui.wdg.ItemsCountView
import com.ocnyang.pagetransformerhelp.transformer.CubeOutTransformer

import kotlinx.android.synthetic.main.fragment_guide.*

import org.jetbrains.anko.startActivity

/**
 * 导览Frg
 */
class GuideFragment : BaseFragment() {
    /**
     * Zero-based index of the selected pager page; it is read as the previous index before
     * onPageSelected overwrites it.
     */
    private var curFloor = 0
    /**
     * One entry per pager page, so a page position is also the index into this list.
     */
    private var floorInfos : MutableList<FloorInfo> = mutableListOf(
            FloorInfo(1,"以“魅力甘肃——科技创新让甘肃腾飞”为主题，内容包含石油炼化、清洁能源、重离子实验室、地震避险以及展现甘肃科技概览的环幕影院，将甘肃的科技文明发展史直观具体的展现在观众面前，陈展甘肃的工业发展和科技成就。", R.mipmap.bg_guide_floor1),
            FloorInfo(2,"以“科技改善生活、科技引领生活”为主题，包括“生命的诞生”、 “艰难的进化”、“身体内部的秘密”和“科技与生活”四个展区的科学教育，使观众感受科技进步与改善生活之间的密切联系。", R.mipmap.bg_guide_floor2),
            FloorInfo(3,"以“基础学科”和“宇宙探索”为主题，包括“运动之律、数学之魅、天籁之声与绚烂之光、电磁之奥以及宇宙探索、飞天探索梦”三个展区。展示人类对自然如运动、声音、光、电、数学以及天文等方面的认识。", R.mipmap.bg_guide_floor3)
    )
    private var modeMap = false   //true表示展示地图模式，false表示展示列表模式


    override fun getLayoutId(): Int = R.layout.fragment_guide

    override fun initUIData(view: View) {
        // The icon and the label share one handler, so tapping either toggles the mode.
        ivMode.setOnClickListener { switchGuideMode() }
        tvMode.setOnClickListener { switchGuideMode() }

        // Each floor button opens the map activity with a fixed number (1, 2 or 3) rather than
        // reading floorInfos.
        RxTool.rxClick(ibFloor1, object : Callback<Any> {
            override fun call(os: Array<out Any>) {
                GuideMapActivity.open(_mActivity,1)
            }
        })

        RxTool.rxClick(ibFloor2, object : Callback<Any> {
            override fun call(os: Array<out Any>) {
                GuideMapActivity.open(_mActivity,2)
            }
        })

        RxTool.rxClick(ibFloor3, object : Callback<Any> {
            override fun call(os: Array<out Any>) {
                GuideMapActivity.open(_mActivity,3)
            }
        })

        RxTool.rxClick(ivSearch, object : Callback<Any> {
            override fun call(os: Array<out Any>) {
                _mActivity.startActivity<SearchActivity>()
            }
        })

        //guide map 切换楼层
        vp.adapter = object : PagerAdapter() {

            // The object passed in is the ImageView returned by instantiateItem, so it can be
            // removed from the container directly.
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View?)
            }

            // Creates a new ImageView for every page it instantiates and returns the view itself
            // as the page key.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val imgView = ImageView(_mActivity)
                imgView.setImageResource(floorInfos[position].resId)
                imgView.setOnClickListener {
                    // The position is captured when the view is built, so tapping page 0 opens the
                    // list for floorInfos[0].floor.
                    GuideListActivity.open(_mActivity, floorInfos[position].floor)
                }
                container.addView(imgView)
                return imgView
            }

            override fun getCount(): Int = floorInfos.size
            // Works because instantiateItem returns the view itself as the key.
            override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj
        }
        // Passing true reverses the child drawing order, as the transformer needs for overlapping
        // pages.
        vp.setPageTransformer(true, CubeOutTransformer())
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Despite its name, the argument is the page index, not the floor number.
            override fun onPageSelected(floor: Int) {
                tvIntro.text = floorInfos[floor].intro
                // Runs before curFloor is reassigned: swiping from page 0 to page 1 calls
                // update(1, 0), and curFloor then becomes 1.
                icv.update(floor,curFloor)
                curFloor = floor
            }
        })

        // The page listener does not set up the first page, so the intro and icv are initialised
        // here, passing the same index as both current and previous.
        tvIntro.text = floorInfos[curFloor].intro
        icv.update(curFloor,curFloor)
    }

    //切换导览模式：地图、列表
    private fun switchGuideMode() {

        //切换按钮图标
        if (modeMap){
            //切换到列表模式
            ivMode.setImageResource(R.mipmap.ic_guide_map)
            tvMode.text = "地图"
            // Child 0 holds the list view and child 1 the map view.
            vaMode.displayedChild = 0
        }else{
            //切换到地图模式
            ivMode.setImageResource(R.mipmap.ic_guide_list)
            tvMode.text = "展览"
            vaMode.displayedChild = 1
        }
        // The flag is flipped only after the views change, so the branch taken matches the mode
        // being left. The icon and label then name the mode that the next tap switches to.
        modeMap = !modeMap
    }

    companion object {
        /**
         * The Bundle is left empty, since GuideFragment reads no arguments.
         */
        fun newInstance(): GuideFragment {
            val args = Bundle()
            val fragment = GuideFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
