/*
 * Groups one activity's eighteen fields into a single Serializable data class, so equality,
 * hashing and copy() cover every field. Each property is a non-null var with no default, so each
 * must be supplied at construction.
 */
package com.calvonex.smart.m.bean

import java.io.Serializable

/**
 * The paired min and max age fields and the start and end times are stored as given; nothing here
 * checks how they relate.
 */
data class ActivityDetailsBean(var active_id : Int,
                               var active_img : String,
                               var active_date : String,
                               var active_name : String,
                               var active_place : String,
                               var count_num : Int,
                               var info_url : String,
                               var remark : String,
                               var active_status : Int,
                               var active_status_show : String,
                               var is_type : Int,
                               var adult_age_limit_min : Int,
                               var adult_age_limit_max : Int,
                               var children_age_limit_min : Int,
                               var children_age_limit_max : Int,
                               var active_start_time : String,
                               var active_end_time : String,
                               var special_remark : String) : Serializable
