/*
 * Binds Actives rows with the title, description, a date range and the cover image from
 * default_img on a fixed host. View ids come from the basic module's R, so the layout in resId
 * must use those ids.
 */
package com.calvonex.smart.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.basic.R
import com.calvonex.smart.bean.Actives
import com.calvonex.smart.extend.loadImage

class EduAdapter(val resId: Int) : BaseQuickAdapter<Actives, BaseViewHolder>(resId) {
    override fun convert(helper: BaseViewHolder, item: Actives) {
        helper.setText(R.id.tv_title, item.title)
        helper.setText(R.id.tv_content, item.des)
        // A start of A and an end of B show as "A至B".
        helper.setText(R.id.tv_time, item.start_date + "至" + item.end_date)
        val imageView: ImageView = helper.getView(R.id.img_cover)
        imageView.loadImage(mContext, "http://test.media.example" + item.default_img)

    }
}
