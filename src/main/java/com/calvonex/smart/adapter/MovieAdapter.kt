/*
 * Binds each Movies item into a list row. It shows or hides the 4D badge, fills in the title,
 * description and screening time, and loads the cover image from a fixed media host joined with
 * the item's image path.
 */
package com.calvonex.smart.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.R
import com.calvonex.smart.bean.Movies
import com.calvonex.smart.extend.loadMovieImage

class MovieAdapter(val resId: Int) : BaseQuickAdapter<Movies, BaseViewHolder>(resId) {

    override fun convert(helper: BaseViewHolder, item: Movies) {

        // Only an is_4d of 1 shows the badge. Both branches set the visibility so that a recycled
        // row never keeps the old badge, and INVISIBLE keeps the badge's space.
        if (item.is_4d == 1){
            helper.getView<ImageView>(R.id.ic_4d).visibility = View.VISIBLE
        }else{
            helper.getView<ImageView>(R.id.ic_4d).visibility = View.INVISIBLE
        }

        helper.setText(R.id.tv_title,item.title)

        helper.setText(R.id.tv_content,item.des)

        helper.setText(R.id.tv_time,"放映时间：" + item.fy_date)

        helper.getView<ImageView>(R.id.img_cover).loadMovieImage(mContext, "http://media.museum.example" + item.default_img)

    }
}
