package com.calvonex.smart.m.bean

/**
 * 预约类型
 */
data class YYType(
    var language: List<YYLanguage>,
    var cardtype: List<YYCard>
)
