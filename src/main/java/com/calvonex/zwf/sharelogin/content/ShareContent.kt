package com.calvonex.zwf.sharelogin.content

import java.io.Serializable

/**
 * What is shared: a link with its title and text, a large image and a small thumbnail.
 */
class ShareContent(val title: String, val text: String, val url: String, val largeImgPath: String,
                   val thumbImgBytes: ByteArray) : Serializable
