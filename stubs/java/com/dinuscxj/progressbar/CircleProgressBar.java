/*
 * Stand-in for CircleProgressBar (com.dinuscxj.progressbar, which no registry here serves): a ring
 * whose coloured arc shows progress / max over a grey track.
 */
package com.dinuscxj.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBar extends View {
    private int max = 100;
    private int progress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke width and colours are fixed here and attrs is ignored, unlike the library,
        // which reads them from XML attributes.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6f);
    }

    public int getMax() { return max; }

    public void setMax(int max) { this.max = max; invalidate(); }

    public int getProgress() { return progress; }

    public void setProgress(int progress) { this.progress = progress; invalidate(); }

    @Override
    protected void onDraw(Canvas canvas) {
        oval.set(3f, 3f, getWidth() - 3f, getHeight() - 3f);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0f, 360f, false, paint);
        paint.setColor(Color.rgb(255, 140, 0));
        canvas.drawArc(oval, -90f, max > 0 ? 360f * progress / max : 0f, false, paint);
    }
}
