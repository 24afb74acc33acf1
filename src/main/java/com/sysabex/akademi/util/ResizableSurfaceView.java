/*
 * A SurfaceView whose size comes only from setDimensions, not from its layout parameters.
 */
package com.sysabex.akademi.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class ResizableSurfaceView extends SurfaceView {

    private int mForceHeight = 0;
    private int mForceWidth = 0;

    public ResizableSurfaceView(Context context) {
        super(context);
    }

    public ResizableSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizableSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDimensions(int w, int h) {
        mForceHeight = h;
        mForceWidth = w;
    }

    /**
     * Ignores both measure specs and reports the forced size, which is 0 by 0 until setDimensions
     * has run. setDimensions does not request a layout itself, so a new size shows on the next
     * measure pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ALog.d("Sysabex Akademi", "onMeasure");
        setMeasuredDimension(mForceWidth, mForceHeight);
    }

}
