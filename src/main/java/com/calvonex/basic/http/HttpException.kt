package com.calvonex.basic.http

/**
 * A reply whose status is not the success code: [errorCode] is that status, [errorMsg] the server's text.
 */
class HttpException(var errorCode: String, var errorMsg: String) : RuntimeException(errorMsg)
