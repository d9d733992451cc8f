/*
 * Data holder for cardtype_id, card_type, is_yy and a mutable isSelect Boolean.
 */
package com.calvonex.smart.m.bean

data class YYCard(var cardtype_id: Int, var card_type: String, var is_yy: Int, var isSelect: Boolean)
