package com.calvonex.smart.m.bean

/**
 * 可预约语言
 */
data class YYLanguage(
    var language_id: Int,
    var language_name: String,
    var guide_cost_person: Int,
    var guide_cost_team: Int,
    var isSelect:Boolean
)
