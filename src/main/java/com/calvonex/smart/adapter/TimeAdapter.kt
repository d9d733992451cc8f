/*
 * Renders TimeBean slots as text chips whose colours show state: a selected slot takes the select
 * background, and active_status marks each unselected slot as usable or unusable.
 */
package com.calvonex.smart.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.m.bean.TimeBean
import com.calvonex.smart.m.gskjg.R

class TimeAdapter(val resId:Int): BaseQuickAdapter<TimeBean, BaseViewHolder>(resId){

    override fun convert(helper: BaseViewHolder, item: TimeBean) {
        val tv=helper.getView<TextView>(R.id.tvTime)
        tv.text=item.time
        //1 选中  0 未选中
        tv.setTextColor(if(item.is_check==1)mContext.resources.getColor(R.color.white) else mContext.resources.getColor(R.color.black))
        if(item.is_check==1){
            tv.setBackgroundResource(R.drawable.bg_activity_time_select)
        }else {
            // Any active_status other than 1 falls through to the unuse background.
            if (item.active_status == 1) {//预订开启
                tv.setBackgroundResource(R.drawable.bg_activity_time_use)
            } else {
                tv.setBackgroundResource(R.drawable.bg_activity_time_unuse)
            }
        }
    }
}
