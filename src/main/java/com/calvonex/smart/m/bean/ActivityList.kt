/*
 * Holds one activity record as a data class with mutable, non-null fields. Dates, price and status
 * text stay plain strings and are never parsed here.
 */
package com.calvonex.smart.m.bean

/**
 * Equality, hashCode and copy use all thirteen fields; active_status and active_status_show are
 * not kept in sync.
 */
data class ActivityList(var active_id: Int,
                        var is_type: Int,
                        var active_name: String,
                        var active_img: String,
                        var active_place: String,
                        var default_price: String,
                        var active_start_date: String,
                        var active_end_date: String,
                        var active_status: Int,
                        var active_status_show: String,
                        var info: String,
                        var content: String,
                        var active_date: String)
