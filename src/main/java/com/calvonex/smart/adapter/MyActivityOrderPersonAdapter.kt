/*
 * Lists the people on an activity order with their name, ID card, adult or child label and a
 * colored status. When showCancelView turns cancel mode on, each adult whose toi_status is 1 gets
 * a checkbox. Tapping the checkbox flips that item's is_checked, so the selection is kept in the
 * data itself. Both setters store a flag and redraw the whole list.
 */
package com.calvonex.smart.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.R
import com.calvonex.smart.m.bean.MyActivityOrderPerson

class MyActivityOrderPersonAdapter(resId: Int = R.layout.item_my_activity_order_person) :
        BaseQuickAdapter<MyActivityOrderPerson, BaseViewHolder>(resId) {

    private var show_check = false//是否展示多选框
    private var can_refund = true//当前订单是否支持退

    override fun convert(holder: BaseViewHolder, item: MyActivityOrderPerson) {
        holder.setText(R.id.tv_name, item.toi_username)
                .setText(R.id.tv_card, "${item.card_type}${item.toi_card_num}")

        if (item.is_children == 0) {
            holder.setText(R.id.tv_label, "成人")
        } else {
            holder.setText(R.id.tv_label, "儿童")
        }
        val tvStatus = holder.getView<TextView>(R.id.tv_status)
        // Statuses 1 and 2 are shown in red, and all others in grey.
        if(item.toi_status==1 || item.toi_status==2){
            tvStatus.setTextColor(mContext.resources.getColor(R.color.colorRed))
        }else{
            tvStatus.setTextColor(mContext.resources.getColor(R.color.common_grey))
        }
        tvStatus.text = item.toi_status_name


        val ivCheck = holder.getView<ImageView>(R.id.iv_check)
        // The checkbox appears only when cancel mode is on, the person is an adult (is_children 0)
        // and toi_status is 1. A child or any other status gets GONE.
        if (show_check && item.is_children == 0) {
            if (item.toi_status == 1) {
                ivCheck.visibility = View.VISIBLE
            } else {
                ivCheck.visibility = View.GONE
            }
        } else {
            ivCheck.visibility =View.GONE
        }
        // The icon follows the bound item's is_checked; a tap swaps it and flips the flag.
        ivCheck.setImageResource(if (item.is_checked) R.drawable.ic_my_activity_person_selected else R.drawable.ic_my_activity_person_unselect)
        ivCheck.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (item.is_checked) {
                    ivCheck.setImageResource(R.drawable.ic_my_activity_person_unselect)
                } else {
                    ivCheck.setImageResource(R.drawable.ic_my_activity_person_selected)
                }
                item.is_checked = !item.is_checked
            }
        })
    }

    fun showCancelView(flag: Boolean) {
        show_check = flag
        notifyDataSetChanged()
    }

    fun setOrderStatus(flag:Boolean){
        can_refund = flag
        notifyDataSetChanged()
    }

    /**
     * Reports whether checkboxes are currently enabled, as set by the last call to showCancelView.
     */
    fun getCancelViewStatus(): Boolean {
        return show_check
    }
}
