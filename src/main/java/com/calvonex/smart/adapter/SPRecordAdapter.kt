/*
 * Shows a two-level expandable record list. Parent rows (type 0) hold a time and an
 * expand/collapse toggle, and child rows (type 1) show an exhibit with timeline connector lines.
 * Both levels sit in the flat list that the base adapter expands and collapses. A child finds its
 * parent through getParentPosition. Tapping a parent toggles it, and tapping a child opens the
 * exhibit's detail screen.
 */
package com.calvonex.smart.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.calvonex.smart.R
import com.calvonex.smart.extend.loadCircleImage
import com.calvonex.smart.m.bean.SPExhibit
import com.calvonex.smart.m.bean.SPExhibitParent
import com.calvonex.smart.ui.act.DetailActivity
import com.kd.kotlin.extend.utils.setDrawableRight

class SPRecordAdapter(datas: List<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(datas) {

    /**
     * Refers to the same list object handed to the base constructor, and child binding indexes
     * into it with the position from getParentPosition.
     */
    var datas: List<MultiItemEntity>

    companion object {
        val TYPE_LEVEL_0 = 0
        var TYPE_LEVEL_1 = 1
            private set
    }

    init {
        this.datas = datas
        // Each entity's item type picks its layout: 0 for parent rows and 1 for child rows.
        addItemType(TYPE_LEVEL_0, R.layout.item_sp_record_parent)
        addItemType(TYPE_LEVEL_1, R.layout.item_sp_record_child)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        val context = holder.itemView.context
        when (holder.itemViewType) {
            TYPE_LEVEL_0 -> {
                val exhibitParent = item as SPExhibitParent
                val tv_time = holder.getView<TextView>(com.calvonex.smart.m.gskjg.R.id.tv_time)
                val tv_status = holder.getView<TextView>(com.calvonex.smart.m.gskjg.R.id.tv_status)

                tv_time.text = exhibitParent.time

                if (exhibitParent.isExpanded) {//展开
                    tv_status.text = "收起"
                    tv_status.setDrawableRight(R.drawable.ic_sp_record_up)
                } else {//收起
                    tv_status.text = "展开"
                    tv_status.setDrawableRight(R.drawable.ic_sp_record_down)
                }
                holder.itemView.setOnClickListener {
                    // The position is read at tap time, and the false argument makes expand and
                    // collapse run without animation.
                    val pos = holder.adapterPosition
                    if (exhibitParent.isExpanded) {
                        collapse(pos, false)
                    } else {
                        expand(pos, false)
                    }
                }
            }
            TYPE_LEVEL_1 -> {
                val parentPosition = getParentPosition(item)
                val exhibitParent = datas[parentPosition] as SPExhibitParent
                val iv_img = holder.getView<ImageView>(com.calvonex.smart.m.gskjg.R.id.iv_img)
                val tv_line_up = holder.getView<View>(R.id.tv_line_up)
                val tv_line_down = holder.getView<View>(R.id.tv_line_down)
                val subItems = exhibitParent.subItems?.size
                // The first child hides the upper connector and the last child hides the lower
                // one. With three children, the first shows only the lower line, the second shows
                // both and the third shows only the upper. A single child shows neither.
                if (exhibitParent.getSubItem(0) == item)
                    tv_line_up.visibility = View.GONE
                else
                    tv_line_up.visibility = View.VISIBLE
                if (exhibitParent.getSubItem(subItems!! - 1) == item)
                    tv_line_down.visibility = View.GONE
                else
                    tv_line_down.visibility = View.VISIBLE
                val exhibit = item as SPExhibit
                holder.setText(com.calvonex.basic.R.id.tv_title, exhibit.title)
                holder.setText(com.calvonex.smart.m.gskjg.R.id.tv_time, exhibit.time)
                iv_img.loadCircleImage(context, exhibit.img)

                holder.itemView.setOnClickListener {
                    DetailActivity.open(mContext, exhibit.exhibit_id)
                }
            }
        }
    }
}
