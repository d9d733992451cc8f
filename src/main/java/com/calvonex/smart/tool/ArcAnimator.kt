/*
 * Builds PropertyValuesHolder objects for standard View properties so one ObjectAnimator can
 * animate several of them together.
 */
package com.calvonex.smart.tool

import android.animation.PropertyValuesHolder

/**
 * Each value is a keyframe; a single value animates from the target's current property value to
 * that value.
 */
fun rotation(vararg values: Float): PropertyValuesHolder =
    PropertyValuesHolder.ofFloat("rotation", *values)

fun translationX(vararg values: Float): PropertyValuesHolder =
    PropertyValuesHolder.ofFloat("translationX", *values)

fun translationY(vararg values: Float): PropertyValuesHolder =
    PropertyValuesHolder.ofFloat("translationY", *values)

fun scaleX(vararg values: Float): PropertyValuesHolder =
    PropertyValuesHolder.ofFloat("scaleX", *values)

fun scaleY(vararg values: Float): PropertyValuesHolder =
    PropertyValuesHolder.ofFloat("scaleY", *values)
