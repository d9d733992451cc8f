/*
 * Binds YYDate entries as centred date chips in item_activity_time rows, with isSelect choosing
 * between white text on the select background and black text on the unuse background.
 */
package com.calvonex.smart.adapter

import android.view.Gravity
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.R
import com.calvonex.smart.m.bean.YYDate

class YYDateAdapter:BaseQuickAdapter<YYDate, BaseViewHolder>(R.layout.item_activity_time) {
    override fun convert(helper: BaseViewHolder, item: YYDate) {
        val tv=helper.getView<TextView>(R.id.tvTime)
        // Gravity is set on every bind, so a recycled view is centred regardless of what the
        // layout declares.
        tv.gravity=Gravity.CENTER
        helper.setText(R.id.tvTime,item.t_date)
        tv.setTextColor(if(item.isSelect) mContext.resources.getColor(R.color.white) else mContext.resources.getColor(R.color.black))
        tv.setBackgroundResource(if(item.isSelect) R.drawable.bg_activity_time_select else R.drawable.bg_activity_time_unuse)
    }
}
