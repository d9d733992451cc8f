/*
 * Stand-in for TileView's ZoomPanLayout (com.qozix.tileview 2.2.x, which no registry here serves): a
 * view group of a base size drawn at a scale, scrolled by dragging and zoomed by pinching, within scale
 * limits (the FIT minimum keeps the whole base size in view). Its listeners hear pinch zooms.
 */
package com.qozix.tileview.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ZoomPanLayout extends ViewGroup {
    public enum MinimumScaleMode { FILL, FIT, NONE }

    public interface ZoomPanListener {
        enum Origination { DRAG, FLING, PINCH }

        void onPanBegin(int x, int y, Origination origin);
        void onPanUpdate(int x, int y, Origination origin);
        void onPanEnd(int x, int y, Origination origin);
        void onZoomBegin(float scale, Origination origin);
        void onZoomUpdate(float scale, Origination origin);
        void onZoomEnd(float scale, Origination origin);
    }

    private int baseWidth, baseHeight;
    private float scale = 1f, minScale = 0f, maxScale = 1f;
    private MinimumScaleMode minimumScaleMode = MinimumScaleMode.FILL;
    private final List<ZoomPanListener> listeners = new ArrayList<>();
    private final GestureDetector dragDetector;
    private final ScaleGestureDetector pinchDetector;

    public ZoomPanLayout(Context context) {
        super(context);
        setClipChildren(true);
        // Only drags scroll here; this detector has no onFling, so a fling stops when the finger
        // lifts, unlike TileView, whose layout goes on scrolling after a fling.
        dragDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                scrollTo(getScrollX() + (int) dx, getScrollY() + (int) dy);
                return true;
            }
        });
        pinchDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setScale(scale * detector.getScaleFactor());
                return true;
            }

            // Listeners only ever hear onZoomEnd, after a pinch; no pan events and no zoom begin
            // or update calls are sent, unlike TileView, which reports those too.
            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                for (ZoomPanListener l : listeners) l.onZoomEnd(scale, ZoomPanListener.Origination.PINCH);
            }
        });
    }

    public void setSize(int width, int height) {
        baseWidth = width;
        baseHeight = height;
        requestLayout();
    }

    public int getBaseWidth() { return baseWidth; }

    public int getBaseHeight() { return baseHeight; }

    public int getScaledWidth() { return (int) (baseWidth * scale); }

    public int getScaledHeight() { return (int) (baseHeight * scale); }

    public void setScaleLimits(float min, float max) {
        minScale = min;
        maxScale = max;
    }

    public void setMinimumScaleMode(MinimumScaleMode mode) { minimumScaleMode = mode; }

    public float getScale() { return scale; }

    /** Sets the scale within the limits, keeping the scroll inside the scaled size. */
    public void setScale(float value) {
        float min = minScale;
        if (minimumScaleMode != MinimumScaleMode.NONE && getWidth() > 0 && baseWidth > 0 && baseHeight > 0) {
            float w = getWidth() / (float) baseWidth, h = getHeight() / (float) baseHeight;
            min = Math.max(min, minimumScaleMode == MinimumScaleMode.FIT ? Math.min(w, h) : Math.max(w, h));
        }
        scale = Math.max(min, Math.min(maxScale, value));
        requestLayout();
        scrollTo(getScrollX(), getScrollY());
        invalidate();
    }

    public boolean addZoomPanListener(ZoomPanListener listener) { return listeners.add(listener); }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(Math.max(0, Math.min(x, getScaledWidth() - getWidth())), Math.max(0, Math.min(y, getScaledHeight() - getHeight())));
    }

    /** Scrolls so that the scaled point (x, y) is in the middle. */
    public void scrollToAndCenter(int x, int y) { scrollTo(x - getWidth() / 2, y - getHeight() / 2); }

    /** Like scrollToAndCenter, in an animation. */
    public void slideToAndCenter(int x, int y) {
        final int fromX = getScrollX(), fromY = getScrollY(), toX = x - getWidth() / 2, toY = y - getHeight() / 2;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(400);
        animator.addUpdateListener(a -> {
            float f = (float) a.getAnimatedValue();
            scrollTo((int) (fromX + (toX - fromX) * f), (int) (fromY + (toY - fromY) * f));
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(MeasureSpec.makeMeasureSpec(getScaledWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getScaledHeight(), MeasureSpec.EXACTLY));
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(() -> setScale(scale));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, 0, getScaledWidth(), getScaledHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        pinchDetector.onTouchEvent(event);
        dragDetector.onTouchEvent(event);
        return true;
    }
}
