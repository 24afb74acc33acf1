package com.sysabex.akademi.slideholder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A left slide-out menu: the first child is the menu, the second the content, which slides right
 * by the menu's width to open it. While open, a touch on the content closes the menu. Dragging the
 * content sideways opens it only while setAllowInterceptTouch(true). A disabled holder stays shut.
 */
public class SlideHolder extends FrameLayout {

    private static final int DURATION = 250;

    private final int touchSlop;
    private boolean opened;
    private boolean immediate;
    private boolean allowInterceptTouch = true;
    private boolean dragging;
    private float downX;
    private float downY;
    private float downOffset;
    private OnBeforeOpenListener onBeforeOpenListener;
    private OnBeforeCloseListener onBeforeCloseListener;

    public SlideHolder(Context context) {
        this(context, null);
    }

    public SlideHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public interface OnBeforeOpenListener {
        void onBeforeOpen();
    }

    public interface OnBeforeCloseListener {
        void onBeforeClose();
    }

    public void setOnBeforeOpenListener(OnBeforeOpenListener listener) {
        onBeforeOpenListener = listener;
    }

    public void setOnBeforeCloseListener(OnBeforeCloseListener listener) {
        onBeforeCloseListener = listener;
    }

    public void setAllowInterceptTouch(boolean allow) {
        allowInterceptTouch = allow;
    }

    /**
     * While true, open and close jump to their end without animation.
     */
    public void setImmediate(boolean immediate) {
        this.immediate = immediate;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!enabled && opened) {
            close();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getChildAt(0).setVisibility(View.INVISIBLE);
    }

    /**
     * Opens a shut menu, shuts an open one. Returns false when a disabled holder stays shut.
     */
    public boolean toggle() {
        return opened ? close() : open();
    }

    private boolean open() {
        if (!isEnabled()) {
            return false;
        }
        if (onBeforeOpenListener != null) {
            onBeforeOpenListener.onBeforeOpen();
        }
        opened = true;
        getChildAt(0).setVisibility(View.VISIBLE);
        slideContentTo(getChildAt(0).getWidth());
        return true;
    }

    /**
     * Returns false when the menu is already shut.
     */
    public boolean close() {
        if (!opened && getChildAt(1).getTranslationX() == 0) {
            return false;
        }
        if (onBeforeCloseListener != null) {
            onBeforeCloseListener.onBeforeClose();
        }
        opened = false;
        slideContentTo(0);
        return true;
    }

    private void slideContentTo(int offset) {
        View content = getChildAt(1);
        content.animate().cancel();
        Runnable hideClosedMenu = new Runnable() {
            @Override
            public void run() {
                if (!opened) {
                    getChildAt(0).setVisibility(View.INVISIBLE);
                }
            }
        };
        if (immediate) {
            content.setTranslationX(offset);
            hideClosedMenu.run();
        } else {
            content.animate().translationX(offset).setDuration(DURATION).withEndAction(hideClosedMenu);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downOffset = getChildAt(1).getTranslationX();
                dragging = false;
                // While open, the content belongs to the holder: a touch on it closes the menu.
                return opened && downX >= downOffset;
            case MotionEvent.ACTION_MOVE:
                return startDrag(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return opened || allowInterceptTouch;
            case MotionEvent.ACTION_MOVE:
                if (dragging || startDrag(ev)) {
                    float offset = downOffset + ev.getX() - downX;
                    getChildAt(1).setTranslationX(Math.max(0, Math.min(offset, getChildAt(0).getWidth())));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A drag settles on the nearer end; a tap on the open menu's content closes it.
                if (dragging && getChildAt(1).getTranslationX() > getChildAt(0).getWidth() / 2) {
                    open();
                } else if (dragging || (opened && downX >= downOffset)) {
                    close();
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    /**
     * A sideways move past the touch slop starts a drag: to close an open menu, or to open a shut
     * one when drag-to-open is allowed.
     */
    private boolean startDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        if ((opened ? dx < 0 : allowInterceptTouch && dx > 0) && Math.abs(dx) > touchSlop
                && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
            dragging = true;
            getChildAt(0).setVisibility(View.VISIBLE);
            getChildAt(1).animate().cancel();
        }
        return dragging;
    }
}
