/*
 * Binds one comment row from MyCommentModel, reading exhibit fields when type is 0 and article
 * fields for any other type, and opens a matching detail screen on tap. The type given at
 * construction decides which fields are shown, how is_check maps to a status label and which
 * screen opens. So an adapter must be built with the same type as the list its data came from.
 * Image paths from the model are relative and are joined to the media host before loading.
 */
package com.calvonex.smart.adapter

import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.R
import com.calvonex.smart.bean.MyCommentModel
import com.calvonex.smart.extend.loadCircleImage
import com.calvonex.smart.ui.act.DetailActivity
import com.calvonex.smart.ui.act.EduDetailActivity
import com.calvonex.smart.ui.act.MovieDetailActivity
import com.calvonex.smart.ui.act.NewsDetailActivity

import org.jetbrains.anko.startActivity

class MyCommentAdapter(var type: Int, layoutResId: Int = R.layout.item_my_comment) :
        BaseQuickAdapter<MyCommentModel, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: MyCommentModel) {
       // The image is drawn circle-cropped from default_img, with the avatar placeholder shown
       // until it loads.
       Glide.with(mContext).load("http://media.museum.example" + item.default_img).apply(RequestOptions.bitmapTransform
       (CircleCrop()).placeholder(R.drawable.common_img_placeholder_avatar)).into(holder.getView<ImageView>(R.id.iv_img))
        val tv_status = holder.getView<TextView>(R.id.tv_status)
        // Type 0 rows show exhibit data; every other type shows article data.
        if (type == 0) {
            holder.getView<ImageView>(R.id.iv_img).loadCircleImage(mContext, "http://media.museum.example" + item.exhibit_img)
            holder.setText(R.id.tv_title, item.exhibit_name)
            holder.setText(R.id.tv_time, item.datetime)
            holder.setText(R.id.tv_content, item.comment)
            // exhibit comments use review codes 1..3, article comments use 0..2
            when(item.is_check){
                1->{ tv_status.text="审核中"}
                2->{ tv_status.text="已通过"}
                3->{ tv_status.text="未通过"}
            }
        }else{
            holder.setText(R.id.tv_title, item.title)
            holder.setText(R.id.tv_time, item.created_at)
            holder.setText(R.id.tv_content, item.content)
            // A code outside the handled branches leaves the tv_status text as it was.
            when(item.is_check){
                0->{ tv_status.text="审核中"}
                1->{ tv_status.text="已通过"}
                2->{ tv_status.text="未通过"}
            }
        }
        holder.itemView.setOnClickListener {
            // Type 0 opens DetailActivity for exhibit_id. Types 1 to 3 pass article_id to
            // NewsDetailActivity, EduDetailActivity or MovieDetailActivity. Any other type makes
            // the tap do nothing.
            when(type){
                0->{
                    DetailActivity.open(mContext,item.exhibit_id)
                }
                1->{
                    mContext.startActivity<NewsDetailActivity>(NewsDetailActivity.ARTICLE_ID to item.article_id)
                }
                2->{
                    mContext.startActivity<EduDetailActivity>(EduDetailActivity.ARTICLE_ID to item.article_id)

                }
                3->{
                    mContext.startActivity<MovieDetailActivity>(MovieDetailActivity.ARTICLE_ID to item.article_id)
                }
            }
        }
    }



}
