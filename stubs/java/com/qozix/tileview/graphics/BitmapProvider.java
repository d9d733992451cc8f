/* Stand-in for TileView's BitmapProvider (com.qozix.tileview 2.2.x, which no registry here serves). */
package com.qozix.tileview.graphics;

import android.content.Context;
import android.graphics.Bitmap;

import com.qozix.tileview.tiles.Tile;

/** Gives the image of one tile; called on a worker thread. */
public interface BitmapProvider {
    Bitmap getBitmap(Tile tile, Context context);
}
