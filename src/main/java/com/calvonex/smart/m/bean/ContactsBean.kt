/*
 * Holds one record as a data class, so equality and copy cover all eight fields, including the
 * mutable is_check flag.
 */
package com.calvonex.smart.m.bean

data class ContactsBean(var id: Int,
                        var uid: Int,
                        var name: String,
                        var is_children: Int,
                        var card_type_id: Int,
                        var card_type: String,
                        var card_num: String,
                        var is_check: Boolean)
