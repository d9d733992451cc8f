/*
 * Shows the exhibition areas of one floor as swipeable tabs. The floor number arrives in the
 * intent extra "floor" written by open; it sets the title and drives a single request, and each
 * theme in the response becomes one tab. A progress dialog covers the request and is hidden on
 * both success and error.
 */
package com.calvonex.smart.ui.act

import android.content.Context
import android.support.v4.app.Fragment
import com.calvonex.basic.base.BaseActivity
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.smart.R
import com.calvonex.smart.app.AppConfig
import com.calvonex.smart.m.bean.ExhibitionHolder
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.smart.ui.frg.FragmentAdapter
import com.calvonex.smart.ui.frg.HallFragment
import com.jaeger.library.StatusBarUtil
import com.tailyou.okplayer.OkPlayer
import kotlinx.android.synthetic.main.activity_guide_list.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class GuideListActivity : BaseActivity(){

    override fun getLayoutId() = R.layout.activity_guide_list

    companion object {
        fun open(context: Context,floor:Int){
            context.startActivity<GuideListActivity>("floor" to floor)
        }
    }

    override fun initUIData() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        ivLeft.setImageResource(R.mipmap.ic_back)
        ivLeft.setOnClickListener { onBackPressedSupport() }
        val floor:Int=getEntity(intent, "floor")
        // For floor 3 the title reads "3F展区".
        tvTitle.text="${floor}F展区"
        reqExhibitions(floor)
    }

    private fun reqExhibitions(floor: Int){
        showPrgDialog("正在加载数据...")
        HttpHelper.reqExhibitions(floor).subscribe(HttpSubsciber(object  : HttpCallback<ExhibitionHolder>(){
            override fun onSuccess(t: ExhibitionHolder) {
                hidePrgDialog()
                val titles= mutableListOf<String>()
                val fragments= mutableListOf<Fragment>()
                // Titles and fragments are added in step, so tab i shows theme i's name over that
                // theme's HallFragment.
                t.theme.forEach {
                    titles.add(it.exhibition_name)
                    fragments.add(HallFragment.newInstance(it))
                }
                viewPager.adapter= FragmentAdapter(supportFragmentManager,fragments,titles)
                // Keeps up to three pages on each side of the current one alive instead of
                // recreating them on swipe.
                viewPager.offscreenPageLimit=3
                xTabLayout.setupWithViewPager(viewPager)
            }

            override fun onError(vararg msg: String) {
                hidePrgDialog()
                toast(msg[1])
            }
        }, lifecycle))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pauses playback for this context and resets the shared AppConfig flags to not playing,
        // with an empty track.
        OkPlayer.notifyPause(this)
        AppConfig.playing=false
        AppConfig.playingMp3=""
    }
}
