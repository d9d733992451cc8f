/*
 * Wraps a list of Exhibition records under the property name theme.
 */
package com.calvonex.smart.m.bean

data class ExhibitionHolder(
    var theme: List<Exhibition>
)
