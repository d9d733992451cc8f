/*
 * Binds each ActivityList row: the Glide cover from active_img, the title, date, status text and
 * type label, plus the status badge's colour and background. Each property is set on every bind,
 * so a recycled row carries nothing over.
 */
package com.calvonex.smart.adapter

import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.R
import com.calvonex.smart.m.bean.ActivityList

/**
 * 全部活动列表
 */
class AllActivityAdapter(val resId: Int) : BaseQuickAdapter<ActivityList, BaseViewHolder>(resId) {

    override fun convert(helper: BaseViewHolder, item: ActivityList) {
        // The string template turns a null active_img into the text "null" rather than a null
        // model.
        Glide.with(mContext)
                .load("${item.active_img}")
                .into(helper.getView<ImageView>(R.id.imageView3))
        val tvState = helper.getView<TextView>(R.id.tvState)
        helper.setText(R.id.tvTitle, item.active_name)
        helper.setText(R.id.tvTime, item.active_date)
        helper.setText(R.id.tvState, item.active_status_show)
        // An is_type of 1 shows the ordinary-activity label, and any other value shows the
        // parent-child label.
        helper.setText(R.id.tvName, if (item.`is_type` == 1) "普通活动" else "亲子活动")
        // An active_status of 1 picks the in-progress colour and drawable, and every other status
        // uses the "other" pair.
        tvState.setTextColor(
                if (item.active_status == 1) mContext.resources.getColor(R.color.activity_list_status)
                else mContext.resources.getColor(R.color.activity_list_status_other)
        )
        tvState.setBackgroundResource(if (item.active_status == 1) R.drawable.bg_allactivity_doing else R.drawable.bg_allactivity_other)

    }
}
