/*
 * Five-property mutable holder whose fields are non-null and must all be passed in.
 */
package com.calvonex.smart.bean

data class MyMessageModel(
    var id: Int, var title: String, var time: String, var content: String, var url: String
)
