/*
 * Shows a full-screen, swipeable gallery of images with an "n/total" counter. open() passes a list
 * of relative image paths and a starting index. initUIData copies the paths into images, attaches
 * ViewPageAdapter and jumps to the start page. The adapter builds one PhotoView per page on
 * demand, loads it through Glide from a fixed prefix plus the path, and keeps it cached by
 * position. A page-change listener keeps the counter in step with the visible page.
 */
package com.calvonex.smart.ui.act

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView
import com.calvonex.basic.base.BaseActivity
import com.calvonex.smart.R
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_img.*
import org.jetbrains.anko.startActivity

class ImgActivity : BaseActivity() {

    companion object {
        const val URLS = "ImageActivity:URLS"
        const val POS = "ImageActivity:POSITION"

        fun open(context: Context, urls: List<String>, pos: Int) {
            context.startActivity<ImgActivity>(URLS to urls, POS to pos)
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_img
    }

    /**
     * Zero-based start index, while the counter shows it one-based: pos 2 with 5 images displays
     * "3/5".
     */
    private var pos = 0
    private var images = mutableListOf<String>()

    override fun initUIData() {
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)

        ivLeft.setImageResource(R.mipmap.ic_back)
        ivLeft.setOnClickListener { finish() }

        pos = intent.getIntExtra(POS, 0)
        val urls = intent.getStringArrayListExtra(URLS)
        images.addAll(urls)
        tvNum.text = "${pos + 1}/${images.size}"

        // With no images there is nothing to page through, so the screen closes.
        if (images.isEmpty()) {
            finish()
        }

        mViewPager.adapter = ViewPageAdapter(this, images)
        mViewPager.setCurrentItem(pos)

        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Only page selection matters here, and it rewrites the counter for the new position.
            override fun onPageSelected(position: Int) {
                tvNum.text = "${position + 1}/${images.size}"
            }
        })
    }

    inner class ViewPageAdapter(val context: Context, private val images: List<String>) : PagerAdapter() {

        /**
         * Sized to the image count. Views stay cached after destroyItem, so returning to a page
         * reuses its PhotoView without starting another load.
         */
        private var cacheView: SparseArray<PhotoView>? = SparseArray(images.size)

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            var view = cacheView?.get(position)
            if (view == null) {
                view = PhotoView(context)
                Glide.with(context)
                        .load("http://test.gallery.example" + images[position])
                        .into(view)
                cacheView?.put(position, view)
            }
            container.addView(view)
            return view
        }

        /**
         * instantiateItem returns the view itself as the page key, so identity equality is enough.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun getCount(): Int {
            return images.size
        }

        override fun destroyItem(container: ViewGroup, position: Int, v: Any) {
            // Detaches the view from the pager but leaves it in cacheView for reuse.
            if (v is View)
                container.removeView(v)
        }


    }
}
