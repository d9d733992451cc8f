/*
 * A child row type for SPRecordAdapter, one per exhibit with its title, id, image and time.
 */
package com.calvonex.smart.m.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.calvonex.smart.adapter.SPRecordAdapter

data class SPExhibit(
        val title: String,
        val exhibit_id: Int,
        val img: String,
        val time: String) : MultiItemEntity {

    /**
     * Always reports TYPE_LEVEL_1, whatever the field values are.
     */
    override fun getItemType(): Int {
        return SPRecordAdapter.TYPE_LEVEL_1
    }

}
