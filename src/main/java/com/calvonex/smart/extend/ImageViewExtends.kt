/*
 * Loads images into an ImageView with Glide. All three public loaders build their request from the
 * shared getOptions and differ only in their default placeholder, their default cache flag and,
 * for avatars, circle cropping. Glide.with(context) ties each request to that context's lifecycle,
 * and into(this) replaces any earlier request on the view.
 */
package com.calvonex.smart.extend

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.calvonex.smart.R

/**
 * 加载圆头像
 * @param path 地址（可为网络图片地址、本地图片地址、file:///）
 * @param placeholder 占位图和错误图片
 * @param useCache 是否使用缓存
 */
fun ImageView.loadCircleImage(
    context: Context,
    path: String? = "",
    placeholder: Int = R.drawable.common_img_placeholder_avatar,
    useCache: Boolean = true) {
    val options = getOptions(placeholder, useCache)
    options.apply { circleCrop() }
    Glide.with(context).load(path).apply(options).into(this)
}

/**
 * The placeholder doubles as the error image, so a failed or unloadable path leaves it visible.
 * When useCache is false no strategy is set, which leaves Glide's default disk caching in place
 * rather than turning caching off.
 */
private fun ImageView.getOptions(placeholder: Int, useCache: Boolean = false): RequestOptions {
    return RequestOptions().apply {
        placeholder(placeholder)
        error(placeholder)
        priority(Priority.HIGH)
        if(useCache) {
            diskCacheStrategy(DiskCacheStrategy.ALL)
        }
    }
}

/**
 * 加载图片
 * @param path 地址（可为网络图片地址、本地图片地址、file:///）
 * @param placeholder 占位图和错误图片
 * @param useCache 是否使用缓存
 */
fun ImageView.loadImage(context: Context, path: String, placeholder: Int = R.mipmap.img_holder,
                        useCache: Boolean = false) {
    val options = getOptions(placeholder,useCache)
    Glide.with(context).load(path).apply(options).into(this)
}

/**
 * 加载电影图片
 * @param path 地址（可为网络图片地址、本地图片地址、file:///）
 * @param placeholder 占位图和错误图片
 * @param useCache 是否使用缓存
 */
fun ImageView.loadMovieImage(
    context: Context, path: String,
    placeholder: Int = R.mipmap.hoder_movie,
    useCache: Boolean = false) {
    val options = getOptions(placeholder, useCache)
    Glide.with(context).load(path).apply(options).into(this)
}
