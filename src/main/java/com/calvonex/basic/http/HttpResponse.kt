package com.calvonex.basic.http

/**
 * The envelope of every server reply: status "1" means success, msg the text, data the payload.
 */
class HttpResponse<T>(var status: String, var msg: String, var data: T?)
