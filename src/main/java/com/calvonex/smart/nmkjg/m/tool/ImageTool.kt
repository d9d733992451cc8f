/*
 * Builds picture URLs on fixed hosts. The two getSrc functions prefix a path with their host
 * unless the path already contains it. getUrl builds a resized-image path from the source string's
 * MD5 and Base64 forms plus size and type, and its Float overload first scales screen fractions to
 * pixels.
 */
package com.calvonex.smart.nmkjg.m.tool

import android.util.Base64

import com.calvonex.smart.app.App

import java.security.MessageDigest

private const val SRC_URL_HEAD = "http://test.picserver.example"

private const val SRC_URL_HEAD_CPS = "http://192.168.10.158:18915"

fun getSrcPicUrl(srcPath: String) = if (srcPath.contains(SRC_URL_HEAD))
    srcPath
else
    "$SRC_URL_HEAD${srcPath}"

fun getCpsSrcPicUrl(srcPath: String) = if (srcPath.contains(SRC_URL_HEAD_CPS))
    srcPath
else
    "$SRC_URL_HEAD_CPS${srcPath}"

/**
 * Two segments are characters 0 and 3 of the decimal digest string. For example, bytes -12, 5 and
 * 33 give "-12533", so the segments are "-" and "5".
 */
fun getUrl(src: String, width: Int, height: Int, type: Int) =
        "$SRC_URL_HEAD/${getMD5(src).trim()[0]}/${getMD5(src).trim()[3]}/${width}/${height}/${type}/${getBase64(src).trim()}.auto.png"

fun getUrl(src: String, pctWidth: Float, pctHeight: Float, type: Int) =
        getUrl(src, (App.SCREEN_WIDTH * pctWidth).toInt(), (App.SCREEN_HEIGHT * pctHeight).toInt(), type)

/**
 * 获取md5序列
 */
private fun getMD5(src: String): String {
    val tmp = MessageDigest.getInstance("MD5").digest(src.toByteArray())
    return getString(tmp)
}

//base64编码, one line of URL-safe characters, as a path segment needs
private fun getBase64(src: String) = String(Base64.encode(src.toByteArray(),Base64.URL_SAFE or Base64.NO_WRAP))

/**
 * Each signed byte is appended in decimal with no separator, so the string's length varies with
 * the digest.
 */
private fun getString(b: ByteArray): String {
    val buffer = StringBuffer()
    for (i in b) {
        buffer.append(i)
    }
    return buffer.toString()
}
