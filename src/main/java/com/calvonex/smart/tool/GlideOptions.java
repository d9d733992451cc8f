package com.calvonex.smart.tool;

import com.bumptech.glide.request.RequestOptions;

/**
 * The default request options {@link GlideRequests} keeps.
 */
public final class GlideOptions extends RequestOptions {
}
