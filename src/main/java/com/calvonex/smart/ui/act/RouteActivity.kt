/*
 * Fetches the route types for a floor given in the launching intent and shows each one as a page
 * in a swipeable carousel, with the current route's road name in a header. loadData passes a
 * non-empty result to renderData. renderData builds one RouteFragment per route type, narrows the
 * pager, and attaches an adapter, a scaling page transformer and a listener that keeps the header
 * in sync. A failed request shows a toast instead.
 */
package com.calvonex.smart.ui.act

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.Toast

import com.calvonex.basic.base.BaseActivity
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.smart.R
import com.calvonex.smart.app.App
import com.calvonex.smart.m.bean.RouteType
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.smart.ui.frg.RouteFragment
import com.calvonex.zwf.commonutil.DensityUtil
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_route.*

class RouteActivity : BaseActivity() {

    override fun initUIData() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        ivClose.setOnClickListener { finish() }
        loadData()
    }

    private fun loadData() {
        // The floor extra selects which map's route types are requested.
        val floor = getEntity<Int>(intent, "floor")

        HttpHelper.reqRouteTypesMapId(floor)
            .subscribe(HttpSubsciber(object : HttpCallback<List<RouteType>>() {
                override fun onSuccess(t: List<RouteType>) {
                    // Empty lists are skipped, so renderData can rely on t[0] existing.
                    if (t.isNotEmpty())
                        renderData(t)
                }

                override fun onError(vararg msg: String) {
                    // The toast text is the second string passed to onError.
                    Toast.makeText(this@RouteActivity, msg[1], Toast.LENGTH_SHORT).show()
                }
            }, lifecycle))
    }

    private fun renderData(t: List<RouteType>) {
        val fragments = java.util.ArrayList<RouteFragment>()
        t.forEach {
            fragments.add(RouteFragment.newInstance(it))
        }
        // ViewPager does not call onPageSelected for the first page shown, so the header is set
        // for page 0 here.
        tvRoute.text = t[0].road_name

        //设置ViewPager的宽度，左右两边露出部分
        var lp = vpRoute.layoutParams
        lp.width = App.SCREEN_WIDTH - DensityUtil.dp2px(this, 64f)
        vpRoute.layoutParams = lp

        // Keeps up to two pages on each side of the current one alive, so the neighbouring pages
        // that show at the edges stay built.
        vpRoute.offscreenPageLimit = 2
        vpRoute.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }
        }

        vpRoute.setPageTransformer(true, object : ViewPager.PageTransformer {
            override fun transformPage(page: View, position: Float) {
                val maxScaleDown = 0.08f
                page.pivotX = page.width * 0.5f
                // With the pivot at the bottom centre, pages shrink towards their bottom edge. For
                // example, a neighbouring page at position 1 gets scale 1 - 0.08 × 1 = 0.92, and
                // the centred page at 0 keeps scale 1.
                page.pivotY = page.height * 1.0f
                val offset = Math.abs(position)

                val scale = 1 - maxScaleDown * offset
                page.scaleX = scale
                page.scaleY = scale
            }
        })

        vpRoute.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // t is the list captured by renderData, so each index matches the fragment the
                // adapter returns for that position.
                tvRoute.text = t[position].road_name
            }

        })

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_route
    }
}
