/*
 * Renders booking records (OrderBean) with a type label, order number, time slot and status text.
 * It also sets up a single action button, tvCancel, whose text and visibility come from status,
 * is_cancel and is_comment. Button taps are forwarded to ClickListen with the row's adapter
 * position.
 */
package com.calvonex.smart.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.R
import com.calvonex.smart.m.bean.OrderBean

class JjyyAdapter(val resId: Int, val listen: ClickListen) :
        BaseQuickAdapter<OrderBean, BaseViewHolder>(resId) {

    interface ClickListen {
        fun cancel(position: Int)
        fun confirm(position: Int)
    }

    override fun convert(helper: BaseViewHolder, item: OrderBean) {
        // yy_type_id 1 selects the first label, and any other value selects the second.
        helper.setText(R.id.tvTeam, if (item.yy_type_id == 1) "个人讲解" else "团队讲解")
        helper.setText(com.calvonex.smart.m.gskjg.R.id.tvNum, "预约号：" + item.order_sn)
        when {
            item.is_cancel == 1 -> helper.setText(R.id.tvCancel, "取消")
            item.is_comment == 1 -> helper.setText(R.id.tvCancel, "评论")
            else -> helper.setVisible(R.id.tvCancel, false)
        }

        // The text that remains on tvCancel comes from status alone: 0 or 1 gives the cancel
        // label, and anything else gives the review label.
        helper.setText(
            R.id.tvCancel, when (item.status) {
                0, 1 -> "取消"
                else -> "评价"
            }
        )
        helper.setText(com.calvonex.smart.m.gskjg.R.id.tvTime, "讲解时段：" + item.t_date + " " + item.time_period_show)
        // Statuses 0 and 1 share one label. A value outside 0 to 5 leaves tvStatus as it was,
        // which may be a recycled row's text.
        when (item.status) {
            0 -> helper.setText(com.calvonex.smart.m.gskjg.R.id.tvStatus, "待讲解")
            1 -> helper.setText(com.calvonex.smart.m.gskjg.R.id.tvStatus, "待讲解")
            2 -> helper.setText(com.calvonex.smart.m.gskjg.R.id.tvStatus, "已讲解")
            3 -> helper.setText(com.calvonex.smart.m.gskjg.R.id.tvStatus, "已取消")
            4 -> helper.setText(com.calvonex.smart.m.gskjg.R.id.tvStatus, "黑名单")
            5 -> helper.setText(com.calvonex.smart.m.gskjg.R.id.tvStatus, "已爽约")
        }
        val tvCancel = helper.getView<TextView>(R.id.tvCancel)
        // Example: status 1 with is_cancel 1 is shown. Status 2 with is_comment 0 is shown with
        // the review label. Status 3 is always hidden.
        tvCancel.visibility = if ((item.status == 0 || item.status == 1) && item.is_cancel == 1
                || (item.status == 2 && item.is_comment == 0)) View.VISIBLE else View.GONE
        helper.getView<TextView>(R.id.tvCancel).setOnClickListener {
            // The position is read at tap time and can be RecyclerView.NO_POSITION if the row is
            // already gone.
            listen.cancel(helper.adapterPosition)
        }
        helper.getView<TextView>(R.id.tvLook).setOnClickListener {
            listen.confirm(helper.adapterPosition)
        }
    }

}
