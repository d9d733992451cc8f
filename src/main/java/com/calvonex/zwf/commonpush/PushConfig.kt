package com.calvonex.zwf.commonpush

/**
 * Where the push server listens; debug logs the traffic.
 */
class PushConfig(
    var debug: Boolean = false,
    var ip: String,
    var port: Int
)
