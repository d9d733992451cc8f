/*
 * Feeds an expandable list with route halls as groups and each hall's exhibits as their children.
 * Group and child rows use the holder pattern: a newly inflated view stores its holder in the view
 * tag, and a recycled view reads that holder back before its name is set. Group rows also get a
 * right-hand arrow drawable that follows the expanded state. Ids come from positions and are
 * declared stable.
 */
package com.calvonex.smart.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView

import com.calvonex.smart.R
import com.calvonex.smart.m.bean.Exhibit
import com.calvonex.smart.m.bean.RouteType

class RouteAdapter(private val context: Context, private val hallList: List<RouteType.Hall>) :
    BaseExpandableListAdapter() {

    override fun getGroup(groupPosition: Int): RouteType.Hall {
        return hallList[groupPosition]
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        var holder: GroupHolder? = null
        var convertView: View? = convertView
        if (null == convertView) {
            holder = GroupHolder()
            convertView = View.inflate(context, R.layout.item_el_route_group, null)
            holder.groupName = convertView!!.findViewById<TextView>(R.id.groupName)
            convertView.tag = holder
        } else {
            // A recycled view is expected to carry the GroupHolder stored in its tag when it was
            // first inflated here.
            holder = convertView.tag as GroupHolder?
        }

        if (holder != null && holder.groupName != null) {
            holder.groupName!!.text = getGroup(groupPosition).exhibition_name
        }

        /*  组展开时显示向上箭头，关闭时显示向下箭头 */
        if (isExpanded) {
            updateArrowStatus(context, holder?.groupName, R.mipmap.arrow_up)
        } else {
            updateArrowStatus(context, holder?.groupName, R.mipmap.arrow_down)
        }
        return convertView
    }

    /**
     * 修改组列表箭头的显示方向
     */
    private fun updateArrowStatus(ctx: Context, v: TextView?, resId: Int) {
        val right = ctx.resources.getDrawable(resId)
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size here. Without them the arrow would not appear.
        right.setBounds(0, 0, right.minimumWidth, right.minimumHeight)
        if (v != null) {
            v.setCompoundDrawables(null, null, right, null)
        }
    }

    /**
     * 返回指定条目下的子条目数
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        // Expects each hall to carry a non-null exhibits list, because the !! turns a null list
        // into an exception rather than zero children.
        val hall = hallList[groupPosition]
        val exhibits = hall?.exhibits
        return hall?.let { exhibits?.size }!!
    }

    /**
     * 返回指定的子条目，根据组和子条目索引定位
     */
    override fun getChild(groupPosition: Int, childPosition: Int): Exhibit {
        val hall = hallList[groupPosition]
        val exhibitList = hall?.exhibits
        return exhibitList?.get(childPosition)!!
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        /*  获取一个子条目的id */
        return getCombinedChildId(groupPosition.toLong(), childPosition.toLong())
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        var holder: ChildHolder? = null
        var convertView: View? = convertView
        if (null == convertView) {
            holder = ChildHolder()
            convertView = View.inflate(context, R.layout.item_el_route_child, null)
            holder.childName = convertView!!.findViewById<TextView>(R.id.childName)
            convertView.tag = holder
        } else {
            holder = convertView.tag as ChildHolder?
        }

        if (holder != null && holder.childName != null) {
            holder.childName!!.text = getChild(groupPosition, childPosition).exhibit_name
        }
        return convertView
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        /*  如果是false,则指示点击这个条目下面的子条目无任何反映 */
        return true
    }

    override fun getGroupCount(): Int {
        return hallList.size
    }

    /**
     * Because ids are derived from positions, they stay stable only while hallList and each
     * exhibit list keep their order.
     */
    override fun hasStableIds(): Boolean {
        return true
    }

    inner class GroupHolder {
        var groupName: TextView? = null
    }

    inner class ChildHolder {
        var childName: TextView? = null
    }

}
