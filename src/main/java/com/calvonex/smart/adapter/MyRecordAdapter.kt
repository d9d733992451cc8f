/*
 * Binds a record row from MyRecordModel with the exhibit's image, name and date, and opens
 * DetailActivity for exhibit_id on tap.
 */
package com.calvonex.smart.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.R
import com.calvonex.smart.bean.MyRecordModel
import com.calvonex.smart.extend.loadImage
import com.calvonex.smart.ui.act.DetailActivity

class MyRecordAdapter(layoutResId:Int = R.layout.item_my_record): BaseQuickAdapter<MyRecordModel,
        BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: MyRecordModel) {
        // Unlike the comment and like adapters, this one loads the image with loadImage rather
        // than loadCircleImage.
        holder.getView<ImageView>(R.id.iv_img).loadImage(mContext,"http://media.museum.example"+item.exhibit_img)
        holder.setText(R.id.tv_title,item.exhibit_name)
        holder.setText(R.id.tv_time,item.date)
        holder.itemView.setOnClickListener {
            DetailActivity.open(mContext,item.exhibit_id)
        }
    }

}
