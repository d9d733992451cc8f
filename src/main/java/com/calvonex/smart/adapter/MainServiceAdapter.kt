/*
 * Binds a fixed service list, given at construction, showing each entry's name, description and
 * drawable icon.
 */
package com.calvonex.smart.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.R
import com.calvonex.smart.bean.MainService

class MainServiceAdapter(data: MutableList<MainService>) :
        BaseQuickAdapter<MainService, BaseViewHolder>(R.layout.item_main_service, data) {

    override fun convert(holder: BaseViewHolder, s: MainService) {
        holder.setText(com.calvonex.smart.m.gskjg.R.id.tvName, s.name)
        holder.setText(R.id.tvDes, s.des)
        val ivShow = holder.getView<ImageView>(R.id.ivShow)
        var divider = holder.getView<View>(R.id.v_v1)
        ivShow.setImageResource(s.icon)
        // type 1 hides the v_v1 divider. Every other value shows it, which also resets a recycled
        // row.
        divider.visibility=if(s.type==1) View.GONE else View.VISIBLE
    }
}
