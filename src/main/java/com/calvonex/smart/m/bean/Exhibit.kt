/*
 * Immutable record of ten fields that implements java.io.Serializable, so instances can go through
 * Java object serialization.
 */
package com.calvonex.smart.m.bean

import java.io.Serializable

/**
 * As a data class, equals, hashCode, toString and copy use all ten constructor properties.
 */
data class Exhibit(val exhibit_id: Int, val exhibit_name: String, val exhibit_icon1: String, val exhibit_list_img: String, val map_id: Int,
                   val x: Double, val y: Double, val content: String, val audio: String, val auto_string: String) : Serializable
