/*
 * Binds ContactsBean rows showing a name and ID line. With type 2 the name carries an adult or
 * child tag. Taps on the select, change and delete icons pass the row's adapter position to
 * ImageClickListener, and the caller acts on the item.
 */
package com.calvonex.smart.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.R
import com.calvonex.smart.m.bean.ContactsBean

/**
 * 常用联系人 列表，活动报名时列表 type 有点区别
 */
class ContactsAdapter(val resId: Int, val listener: ImageClickListener, val type: Int) :
        BaseQuickAdapter<ContactsBean, BaseViewHolder>(resId) {
    override fun convert(helper: BaseViewHolder, item: ContactsBean) {
        //联系人名
        if (type == 2) {
            // Under type 2, an is_children value other than 1 or 2 sets no name, so a recycled row
            // keeps the previous row's text.
            when (item.is_children) {
                1 -> helper.setText(R.id.tvDialogName, item.name + "   成人")
                2 -> helper.setText(R.id.tvDialogName, item.name + "   儿童")
            }
        } else {
            helper.setText(R.id.tvDialogName, item.name.toString())
        }
        //证件
        helper.setText(R.id.tvIdCard, item.card_type.toString() + "  " + item.card_num)
        //设置监听事件
        helper.getView<ImageView>(R.id.imgSelect).setOnClickListener { listener.selectListener(helper.adapterPosition) }
        // is_check only picks the icon. The listener must change the item and refresh the row to
        // update it.
        helper.getView<ImageView>(R.id.imgSelect)
                .setImageResource(if (item.is_check) R.drawable.ic_constants_use else R.drawable.ic_constants_unuse)
        helper.getView<ImageView>(R.id.imgChange).setOnClickListener { listener.changeListener(helper.adapterPosition) }
        helper.getView<ImageView>(R.id.imgDelete).setOnClickListener { listener.deleteListener(helper.adapterPosition) }
    }

    interface ImageClickListener {
        fun selectListener(position: Int)//选择
        fun changeListener(position: Int)//修改
        fun deleteListener(position: Int)//删除
    }
}
