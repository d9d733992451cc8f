/*
 * Holds a person's username, card type and number, QR code URL, and status as both code and name.
 */
package com.calvonex.smart.m.bean

data class MyActivityOrderPerson(
    var titem_id: Int,
    var is_checked: Boolean,
    var toi_username: String,
    var toi_cardtype_id: Int,
    var toi_card_num: String,
    var qrcode_url: String,
    var toi_status: Int,
    var is_children: Int,
    var card_type: String,
    var toi_status_name: String
)
