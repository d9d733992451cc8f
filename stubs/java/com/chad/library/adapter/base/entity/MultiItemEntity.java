// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.entity): an item that picks its row layout.
package com.chad.library.adapter.base.entity;

/** An item of a BaseMultiItemQuickAdapter; its type selects the layout registered with addItemType. */
public interface MultiItemEntity {
    int getItemType();
}
