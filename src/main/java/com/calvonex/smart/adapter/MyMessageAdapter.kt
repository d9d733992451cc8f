/*
 * Binds a message's title, time and content to a row. On tap it opens HomeWebActivity with the
 * title and the message url joined to the media host.
 */
package com.calvonex.smart.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.R
import com.calvonex.smart.m.bean.MyMessageBean
import com.calvonex.smart.ui.act.HomeWebActivity

class MyMessageAdapter(layoutResId: Int = R.layout.item_my_message) :
        BaseQuickAdapter<MyMessageBean, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: MyMessageBean) {
        holder.setText(R.id.tv_title,item.title)
        holder.setText(R.id.tv_time,item.time)
        holder.setText(R.id.tv_desc,item.content)
        holder.itemView.setOnClickListener {
            HomeWebActivity.open(mContext, item.title,
                    "http://media.museum.example" + item.url)

        }
    }
}
