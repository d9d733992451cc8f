/*
 * Stores Double coordinates locX and locY with a Float animTime. Because it is a plain class,
 * instances compare by reference, not by value.
 */
package com.calvonex.smart.m.bean

class PointBean {
    var locX: Double
    var locY: Double
    var animTime: Float

    constructor(locX: Double, locY: Double, animTime: Float) {
        this.locX = locX
        this.locY = locY
        this.animTime = animTime
    }
}
