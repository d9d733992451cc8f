/*
 * Binds each News item into a row: title and description as text, and the cover image fetched
 * through the loadImage extension.
 */
package com.calvonex.smart.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.basic.R
import com.calvonex.smart.bean.News
import com.calvonex.smart.extend.loadImage

class ScienceAdapter(val resId: Int) : BaseQuickAdapter<News, BaseViewHolder>(resId) {
    override fun convert(helper: BaseViewHolder, item: News) {

        helper.setText(R.id.tv_title, item.title)
        helper.setText(R.id.tv_content, item.des)
        val iv = helper.getView<ImageView>(R.id.img_cover)
        // The URL is a fixed host prefix plus default_img, appended as-is with no separator added.
        iv.loadImage(
            mContext,
            "http://api.example" + item.default_img
        )
    }
}
