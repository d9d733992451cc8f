/*
 * Holds one message's id, title, content, time, URL and read flag, all as strings.
 */
package com.calvonex.smart.m.bean

data class MyMessageBean(
        var id: String,
        var title: String,
        val is_read: String,
        val content: String,
        val time: String,
        val url: String
)
