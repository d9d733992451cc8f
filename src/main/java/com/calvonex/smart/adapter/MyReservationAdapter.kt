/*
 * Inflates item_my_reservation rows for a list of strings; convert writes nothing into the row
 * views.
 */
package com.calvonex.smart.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.R

class MyReservationAdapter(layoutResId:Int = R.layout.item_my_reservation): BaseQuickAdapter<String,BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: String) {

    }
}
