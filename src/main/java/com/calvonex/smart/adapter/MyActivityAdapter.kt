/*
 * Binds the user's activity orders: image, name, date, status text and a label for the activity
 * type. A cancel button appears only for refundable orders in certain statuses. Taps on tv_cancel
 * go to the adapter's child click listener, while a tap elsewhere on the row opens the order
 * detail screen with the order's torder_id.
 */
package com.calvonex.smart.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.R
import com.calvonex.smart.extend.loadImage
import com.calvonex.smart.m.bean.MyActivityOrder
import com.calvonex.smart.ui.act.MyActivityOrderDetailActivity
import org.jetbrains.anko.startActivity

class MyActivityAdapter(resId: Int = R.layout.item_my_activity) :
        BaseQuickAdapter<MyActivityOrder, BaseViewHolder>(resId) {

    override fun convert(holder: BaseViewHolder, item: MyActivityOrder) {
        //加载图片
        holder.getView<ImageView>(R.id.iv_img)
                .loadImage(mContext, item.active_img)

        holder.setText(R.id.tv_title, item.active_name)
                .setText(R.id.tv_time, item.active_date)
                .setText(R.id.tv_status, item.order_status_name)

        // An is_type of 1 gets the ordinary-activity label, and any other value gets the
        // parent-child label.
        if (item.is_type == 1) {
            holder.setText(R.id.tv_label, "普通活动")
        } else {
            holder.setText(R.id.tv_label, "亲子活动")
        }

        val tvStatus = holder.getView<TextView>(R.id.tv_status)
        // Cancel shows only when can_refund is true and order_status is 1, 2, 3 or 66. For
        // example, status 4 hides it and greys the status badge even if the order is refundable.
        if (item.can_refund && (item.order_status == 1 || item.order_status == 2
                        || item.order_status == 3 || item.order_status == 66)) {
            holder.setVisible(R.id.tv_cancel, true)
            tvStatus.setBackgroundResource(R.color.common_red)
        } else {
            tvStatus.setBackgroundResource(R.color.common_greyLight)
            holder.setVisible(R.id.tv_cancel, false)
        }
        holder.addOnClickListener(R.id.tv_cancel)

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mContext.startActivity<MyActivityOrderDetailActivity>(
                        MyActivityOrderDetailActivity.ID to item.torder_id)
            }
        })
    }
}
