/*
 * Custom view that draws a faint full ring and, on top of it, a 90-degree arc whose start angle
 * moves forward on each incrementProgress call. All sizes are worked out from the padded area at
 * draw time, so the wheel scales to any size the layout gives it.
 */
package com.sysabex.akademi.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinning wheel: a quarter arc that runs round a faint rim. Each incrementProgress() moves it
 * STEP degrees; it may be called from any thread.
 */
public class ProgressWheel extends View {

    private static final int STEP = 4;
    private static final int ARC_LENGTH = 90;

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    /**
     * Start angle of the arc in degrees, 0-359. Written by the caller's thread, read when drawing.
     */
    private volatile int progress = 0;

    public ProgressWheel(Context context) {
        super(context);
        init();
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setColor(Color.argb(60, 33, 150, 243));
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(Color.rgb(33, 150, 243));
    }

    public void incrementProgress() {
        // Wraps at 360, so progress stays between 0 and 359: for example, 356 + 4 gives 0.
        progress = (progress + STEP) % 360;
        // Uses postInvalidate rather than invalidate because this method may run off the UI
        // thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The stroke is a tenth of the smaller side, but never less than 2 px: an area 100 wide
        // and 60 high gives 6.
        float stroke = Math.max(2, Math.min(width, height) / 10f);
        // Taking away one stroke keeps the line inside the area: with 60 and 6, the radius is 27.
        float radius = (Math.min(width, height) - stroke) / 2f;
        float centerX = getPaddingLeft() + width / 2f;
        float centerY = getPaddingTop() + height / 2f;
        rimPaint.setStrokeWidth(stroke);
        barPaint.setStrokeWidth(stroke);
        bounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        // Subtracting 90 puts progress 0 at the top, because drawArc measures angles clockwise
        // from the three o'clock position.
        canvas.drawArc(bounds, progress - 90, ARC_LENGTH, false, barPaint);
    }
}
