/*
 * Immutable data class grouping one NewsDiscover, one ActiveDis and a list of Movie records.
 */
package com.calvonex.smart.bean

data class ModuleDiscoverBean(
        val news: NewsDiscover,
        val active: ActiveDis,
        val movie: List<Movie>
)
