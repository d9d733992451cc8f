/*
 * Shows one cover image per LearningSheetBean in the layout passed as resId, and binds no other
 * fields.
 */
package com.calvonex.smart.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.bean.LearningSheetBean
import com.calvonex.smart.extend.loadImage
import com.calvonex.smart.m.gskjg.R

class LearningSheetAdapter(val resId: Int) :
        BaseQuickAdapter<LearningSheetBean, BaseViewHolder>(resId) {

    override fun convert(helper: BaseViewHolder, item: LearningSheetBean) {
        val imgCover = helper.getView<ImageView>(R.id.img_cover)
        // app_img is a relative path, so it gets the same fixed host prefix, and loading goes
        // through the loadImage extension.
        imgCover.loadImage(mContext,"http://test.exhibit.example"+item.app_img)
    }


}
