/*
 * Stand-in for TileView (com.qozix.tileview 2.2.x, which no registry here serves): a ZoomPanLayout that
 * draws the tiles of the detail level nearest above its scale (256-pixel tiles, fetched on a worker
 * thread through its BitmapProvider, data = the level's template), and places markers at points of its
 * defined bounds, offset by their anchors (fractions of the marker's size).
 */
package com.qozix.tileview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qozix.tileview.graphics.BitmapProvider;
import com.qozix.tileview.tiles.Tile;
import com.qozix.tileview.widgets.ZoomPanLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps a map of tiles keyed by detail level, column and row, where a null entry marks a tile
 * already asked for, so onDraw requests each key at most once. Bitmaps are fetched on a pool of
 * two threads and posted back to the main thread, which stores them and redraws the tile layer;
 * destroy() stops the pool, and tiles not yet asked for are never fetched after that. Marker
 * positions stay in bound units and become pixels only at layout, so moveMarker needs just a new
 * layout.
 */
public class TileView extends ZoomPanLayout {
    private static final int TILE_SIZE = 256;
    private final TreeMap<Float, Object> levels = new TreeMap<>();
    private final Map<String, Bitmap> tiles = new HashMap<>();
    private final ExecutorService loader = Executors.newFixedThreadPool(2);
    private final Handler main = new Handler(Looper.getMainLooper());
    private BitmapProvider bitmapProvider;
    private double left, top, right, bottom;
    private float anchorX = -0.5f, anchorY = -1f;
    private final ViewGroup markers;

    public TileView(Context context) {
        super(context);
        addView(new TileLayer(context));
        addView(new View(context));
        markers = new MarkerLayer(context);
        addView(markers);
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        defineBounds(0, 0, width, height);
    }

    public void defineBounds(double left, double top, double right, double bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public void setMarkerAnchorPoints(Float x, Float y) {
        if (x != null) anchorX = x;
        if (y != null) anchorY = y;
    }

    public void setBitmapProvider(BitmapProvider provider) { bitmapProvider = provider; }

    public void addDetailLevel(float detailScale, Object data) { levels.put(detailScale, data); }

    private int toX(double x) { return (int) ((x - left) / (right - left) * getBaseWidth() * getScale()); }

    private int toY(double y) { return (int) ((y - top) / (bottom - top) * getBaseHeight() * getScale()); }

    public void scrollToAndCenter(double x, double y) { scrollToAndCenter(toX(x), toY(y)); }

    public void slideToAndCenter(double x, double y) { slideToAndCenter(toX(x), toY(y)); }

    public View addMarker(View view, double x, double y, Float ax, Float ay) {
        MarkerParams params = new MarkerParams(x, y, ax == null ? anchorX : ax, ay == null ? anchorY : ay);
        markers.addView(view, params);
        return view;
    }

    public void moveMarker(View view, double x, double y) {
        MarkerParams params = (MarkerParams) view.getLayoutParams();
        params.x = x;
        params.y = y;
        markers.requestLayout();
    }

    public void removeMarker(View view) { markers.removeView(view); }

    public void destroy() { loader.shutdownNow(); }

    private static class MarkerParams extends LayoutParams {
        double x, y;
        final float ax, ay;

        MarkerParams(double x, double y, float ax, float ay) {
            super(WRAP_CONTENT, WRAP_CONTENT);
            this.x = x;
            this.y = y;
            this.ax = ax;
            this.ay = ay;
        }
    }

    private class MarkerLayer extends ViewGroup {
        MarkerLayer(Context context) { super(context); }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                LayoutParams p = child.getLayoutParams();
                child.measure(p.width >= 0 ? MeasureSpec.makeMeasureSpec(p.width, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        p.height >= 0 ? MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                MarkerParams p = (MarkerParams) child.getLayoutParams();
                int x = toX(p.x) + (int) (p.ax * child.getMeasuredWidth()), y = toY(p.y) + (int) (p.ay * child.getMeasuredHeight());
                child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            }
        }
    }

    private class TileLayer extends View {
        private final Rect dst = new Rect();

        TileLayer(Context context) { super(context); }

        @Override
        protected void onDraw(Canvas canvas) {
            if (levels.isEmpty() || bitmapProvider == null) return;
            Map.Entry<Float, Object> level = levels.ceilingEntry(getScale());
            if (level == null) level = levels.lastEntry();
            float detail = level.getKey(), ratio = getScale() / detail;
            int columns = (int) Math.ceil(getBaseWidth() * detail / TILE_SIZE), rows = (int) Math.ceil(getBaseHeight() * detail / TILE_SIZE);
            int firstColumn = (int) (TileView.this.getScrollX() / ratio / TILE_SIZE), firstRow = (int) (TileView.this.getScrollY() / ratio / TILE_SIZE);
            int lastColumn = (int) ((TileView.this.getScrollX() + TileView.this.getWidth()) / ratio / TILE_SIZE), lastRow = (int) ((TileView.this.getScrollY() + TileView.this.getHeight()) / ratio / TILE_SIZE);
            for (int c = firstColumn; c <= Math.min(lastColumn, columns - 1); c++) {
                for (int r = firstRow; r <= Math.min(lastRow, rows - 1); r++) {
                    String key = detail + "/" + c + "/" + r;
                    Bitmap bitmap = tiles.get(key);
                    if (bitmap == null && !tiles.containsKey(key)) load(key, new Tile(level.getValue(), c, r, TILE_SIZE, TILE_SIZE));
                    if (bitmap == null) continue;
                    dst.set((int) (c * TILE_SIZE * ratio), (int) (r * TILE_SIZE * ratio), (int) ((c + 1) * TILE_SIZE * ratio), (int) ((r + 1) * TILE_SIZE * ratio));
                    canvas.drawBitmap(bitmap, null, dst, null);
                }
            }
        }

        private void load(final String key, final Tile tile) {
            tiles.put(key, null);
            if (loader.isShutdown()) return;
            final Context context = getContext();
            loader.execute(() -> {
                Bitmap bitmap = bitmapProvider.getBitmap(tile, context);
                main.post(() -> {
                    tiles.put(key, bitmap);
                    invalidate();
                });
            });
        }
    }
}
