/*
 * Two standalone bitmap helpers. One downloads and decodes an image over HTTP and returns null on
 * any failure. The other encodes a bitmap as JPEG at quality 85, after reducing anything larger
 * than 250 pixels on a side.
 */
package com.calvonex.basic.tool

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

object BitmapUtil {

    /**
     * Runs the connection on the calling thread. A stream BitmapFactory cannot decode gives null,
     * as does any exception.
     */
    fun url2Bitmap(url: String): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val conn = URL(url).openConnection() as HttpURLConnection
            conn.doInput = true
            conn.connect()
            bitmap = conn.inputStream.use { BitmapFactory.decodeStream(it) }
            conn.disconnect()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bitmap
    }

    fun bitmap2ByteArray(src: Bitmap): ByteArray? {
        var bitmap = src
        // ThumbnailUtils scales and centre-crops to exactly 250×250. So 1000×400 and 200×300 both
        // come out 250×250, while 200×200 is encoded unchanged.
        if (bitmap.width > 250 || bitmap.height > 250) {
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, 250, 250)
        }

        var bytes: ByteArray? = null
        var baos: ByteArrayOutputStream? = null
        try {
            baos = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos)
            bytes = baos.toByteArray()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (baos != null) {
                try {
                    baos.flush()
                    baos.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        }
        return bytes
    }

}
