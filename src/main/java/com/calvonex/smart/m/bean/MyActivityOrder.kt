package com.calvonex.smart.m.bean

/**
 * Every field is non-null and mutable; equals and hashCode cover all of them, so changing a field
 * after hashing breaks set or map lookups.
 */
data class MyActivityOrder (
    var torder_id:Int,// 订单ID
    var order_status:Int, //订单状态
    var add_time:String,  // 添加时间
    var order_amount:Int,  // 订单金额
    var cate_id:Int, // 菜单id
    var cate_name:String, // 菜单名称
    var is_type:Int, // 订单类型
    var active_name:String, // 活动标题
    var active_place:String,  // 活动地点
    var active_start_time:String, // 活动开始时间
    var active_end_time:String,  // 活动结束时间
    var active_content:String, // 活动内容
    var active_img:String,  // 活动图片
    var default_price:String, // 金额
    var order_status_name: String,
    var active_date: String,
    var can_refund: Boolean // 是否能够退款
)
