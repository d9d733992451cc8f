/*
 * Immutable holder for an integer id with image and video URL strings.
 */
package com.calvonex.smart.bean

data class Video(val id: Int, val img_url: String, val video_url: String)
