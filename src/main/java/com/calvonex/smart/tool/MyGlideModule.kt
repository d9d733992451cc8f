/*
 * Subclasses AppGlideModule with no overrides, keeping Glide's default configuration.
 */
package com.calvonex.smart.tool

import com.bumptech.glide.module.AppGlideModule

open class MyGlideModule : AppGlideModule()
