/*
 * Binds each News item into a list row: title and description text, plus a cover image loaded from
 * the fixed host prefix joined to the item's default_img path.
 */
package com.calvonex.smart.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.basic.R
import com.calvonex.smart.bean.News
import com.calvonex.smart.extend.loadImage

class NewsAdapter(val resId: Int) : BaseQuickAdapter<News, BaseViewHolder>(resId) {
    override fun convert(helper: BaseViewHolder, item: News) {
        helper.setText(R.id.tv_title, item.title)
        helper.setText(com.calvonex.smart.R.id.tv_content, item.des)
        val imageView = helper.getView<ImageView>(com.calvonex.smart.m.gskjg.R.id.img_cover)
        imageView.loadImage(mContext, "http://img.museum.example" + item.default_img)
    }
}
