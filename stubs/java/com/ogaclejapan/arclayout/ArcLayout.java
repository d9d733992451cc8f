/*
 * Stand-in for ArcLayout (com.ogaclejapan.arclayout, which no registry here serves): lays its children
 * out evenly on a quarter circle about its bottom-right corner, the radius reaching from that corner to
 * the farthest child's centre that still fits.
 */
package com.ogaclejapan.arclayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ArcLayout extends ViewGroup {
    public ArcLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int n = getChildCount();
        for (int i = 0; i < n; i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            double radius = Math.min(r - l - w / 2, b - t - h / 2);
            double angle = Math.PI / 2 * (n == 1 ? 0.5 : i / (double) (n - 1));
            int cx = (int) (r - l - radius * Math.cos(angle)), cy = (int) (b - t - radius * Math.sin(angle));
            child.layout(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
        }
    }
}
