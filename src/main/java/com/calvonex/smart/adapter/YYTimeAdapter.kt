/*
 * Binds YYTimes booking periods into item_yy_date rows showing the period label and remaining
 * stock, and colours the text and the linBg background by is_Select.
 */
package com.calvonex.smart.adapter

import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.R
import com.calvonex.smart.m.bean.YYTimes

class YYTimeAdapter:BaseQuickAdapter<YYTimes, BaseViewHolder>(R.layout.item_yy_date) {
    override fun convert(helper: BaseViewHolder, item: YYTimes) {
        val tv=helper.getView<LinearLayout>(R.id.linBg)
        helper.setText(R.id.tvTime,item.time_period_show)
        // Zero stock reads as 无票; otherwise the count follows 余, e.g. a stock of 5 shows 余 5.
        helper.setText(R.id.tvNum,if(item.tp_last_stock==0) "无票" else "余 "+item.tp_last_stock)
        helper.setTextColor(R.id.tvTime,if(item.is_Select) mContext.resources.getColor(R.color.white) else mContext.resources.getColor(R.color.black))
        helper.setTextColor(R.id.tvNum,if(item.is_Select) mContext.resources.getColor(R.color.white) else mContext.resources.getColor(R.color.item_time))
        // This runs after the selection colours, so a sold-out count is red even when the row is
        // selected.
        if(item.tp_last_stock==0){
            helper.setTextColor(R.id.tvNum,mContext.resources.getColor(R.color.colorRed))
        }
        tv.setBackgroundResource(if(item.is_Select) R.drawable.bg_activity_time_select else R.drawable.bg_activity_time_unuse)
    }
}
