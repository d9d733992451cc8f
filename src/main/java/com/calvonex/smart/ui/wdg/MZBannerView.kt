/*
 * Hosts a ViewPager that fills the view. setPages installs an adapter that makes a fresh holder
 * and view for each page, then starts a runnable that advances the page and posts itself again.
 */
package com.calvonex.smart.ui.wdg

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.zhouwei.mzbanner.holder.MZHolderCreator
import com.zhouwei.mzbanner.holder.MZViewHolder

/**
 * 轮播图：每页由 creator 造一个 [MZViewHolder] 显示一条数据，每 [DELAY_MS] 毫秒翻到下一页，末页之后回到第一页。
 */
class MZBannerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    val pager = ViewPager(context)
    private val turn = object : Runnable {
        override fun run() {
            val count = pager.adapter?.count ?: 0
            // With three pages, page 2 moves to page 0. With one page or none, the page stays put,
            // but the runnable still posts itself again.
            if (count > 1) pager.currentItem = (pager.currentItem + 1) % count
            postDelayed(this, DELAY_MS)
        }
    }

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    @Suppress("UNCHECKED_CAST")
    fun setPages(data: List<*>, creator: MZHolderCreator<*>) {
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = data.size
            // instantiateItem returns the page view itself as its key, so this identity check
            // matches it.
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val holder = creator.createViewHolder() as MZViewHolder<Any?>
                val view = holder.createView(context)
                holder.onBind(context, position, data[position])
                container.addView(view)
                return view
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        // Cancelling first keeps repeated setPages calls from running several timers at once.
        removeCallbacks(turn)
        postDelayed(turn, DELAY_MS)
    }

    override fun onDetachedFromWindow() {
        // Stops the automatic advancing when the banner leaves the window.
        removeCallbacks(turn)
        super.onDetachedFromWindow()
    }

    companion object {
        const val DELAY_MS = 3000L
    }
}
