package com.calvonex.cpslibrary

/**
 * One point of a position reply: map coordinates and how long (seconds) to move there.
 */
class CPSPoint(var x: Double, var y: Double, var show_time: Float)
