/*
 * Binds one like or collection row from MyLikeAndCollectionModel, where cate chooses both the
 * fields shown and the screen a tap opens. Category 0 is an exhibit row built from exhibit_img,
 * exhibit_name and content, and it opens DetailActivity. Any other category is an article row
 * built from default_img, title and des, and it opens an article detail activity.
 */
package com.calvonex.smart.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.R
import com.calvonex.smart.bean.MyLikeAndCollectionModel
import com.calvonex.smart.extend.loadCircleImage
import com.calvonex.smart.ui.act.DetailActivity
import com.calvonex.smart.ui.act.EduDetailActivity
import com.calvonex.smart.ui.act.MovieDetailActivity
import com.calvonex.smart.ui.act.NewsDetailActivity

import org.jetbrains.anko.startActivity

class MyLikeAndCollectionAdapter(var cate: Int, var type: Int, layoutResId: Int = R.layout.item_my_like) :
        BaseQuickAdapter<MyLikeAndCollectionModel, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: MyLikeAndCollectionModel) {


        if (cate == 0) {
            holder.getView<ImageView>(R.id.iv_img).loadCircleImage(mContext, "http://media.museum.example" + item.exhibit_img)
            holder.setText(R.id.tv_title, item.exhibit_name)
            holder.setText(R.id.tv_desc, item.content)
            holder.itemView.setOnClickListener {
                DetailActivity.open(mContext, item.exhibit_id)
            }
        } else {
            // The image path from the model is relative and is joined to the media host before
            // loading.
            holder.getView<ImageView>(R.id.iv_img).loadCircleImage(mContext, "http://media.museum.example" + item.default_img)
            holder.setText(R.id.tv_title, item.title)
            holder.setText(R.id.tv_desc, item.des)
            holder.itemView.setOnClickListener {
                // Cate 1, 2 and 3 map to NewsDetailActivity, EduDetailActivity and
                // MovieDetailActivity, each given article_id. A cate above 3 reaches this
                // listener, but the tap does nothing.
                when(cate){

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
    }
