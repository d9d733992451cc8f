/*
 * Pairs a separate count value with a list of Movies summaries.
 */
package com.calvonex.smart.bean

data class MovieListBean(
    val count: Int,
    val list: List<Movies>
)
