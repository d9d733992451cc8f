/*
 * Loads TileView tiles with Glide: a tile's String data serves as a format template for its URL,
 * and the image is fetched synchronously at the tile's own size.
 */
package com.calvonex.basic.template.map

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.calvonex.smart.tool.GlideApp
import com.qozix.tileview.graphics.BitmapProvider
import com.qozix.tileview.tiles.Tile
import java.util.concurrent.ExecutionException

class GlideBitmapProvider : BitmapProvider {
    override fun getBitmap(tile: Tile, context: Context): Bitmap? {
        val urlTemplate = tile.data
        if (urlTemplate is String) {
            // The column fills the first placeholder and the row the second, so a template such as
            // tile_%d_%d.png at column 3, row 5 gives tile_3_5.png.
            val url: String = String.format(urlTemplate, tile.column, tile.row)
            try {
                // get() blocks until Glide finishes; an interrupted or failed load is only
                // printed, and the tile gets null.
                return GlideApp.with(context).asBitmap().load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(tile.width, tile.height).get()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            } catch (e: ExecutionException) {
                e.printStackTrace()
            }
        }
        return null
    }
}
