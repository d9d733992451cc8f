/*
 * An expandable parent row for SPRecordAdapter that groups SPExhibit children under one time
 * value.
 */
package com.calvonex.smart.m.bean

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.calvonex.smart.adapter.SPRecordAdapter

/**
 * Only time is in the constructor, so the data class equals and hashCode ignore the children.
 */
data class SPExhibitParent(
        val time: String
) : AbstractExpandableItem<SPExhibit>(), MultiItemEntity {

    override fun getItemType(): Int {
        return SPRecordAdapter.TYPE_LEVEL_0
    }

    /**
     * A fixed level of 1 for every parent.
     */
    override fun getLevel(): Int {
        return 1
    }

}
