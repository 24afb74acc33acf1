/*
 * The spinner is child 0, so the content must be the first child added after construction;
 * getContent reads it at index 1 and ignores any later children. onInterceptTouchEvent takes over
 * a downward move once it passes the touch slop. onTouchEvent then moves the content with the
 * finger, and on release it calls setRefreshing. setRefreshing either holds the content at
 * refreshDistance or slides it back, and slideContentTo hides the spinner only after a slide back
 * to 0 has finished.
 */
package com.sysabex.akademi.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Pull-to-refresh around one content child. Pulling the content down, while it is scrolled to its
 * top, moves it by half the finger's travel and uncovers a spinner; released at or past
 * REFRESH_DISTANCE dp it stays there and onRefresh() is called, until setRefreshing(false). A
 * disabled layout (setEnabled(false)) takes no pull.
 */
public class PullRefreshLayout extends FrameLayout {

    private static final int REFRESH_DISTANCE = 64;
    private static final int SPINNER_SIZE = 32;
    private static final float DRAG_RATE = 0.5f;
    private static final int DURATION = 200;

    private final ProgressBar spinner;
    private final int refreshDistance;
    private final int touchSlop;
    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean beingDragged;
    private float initialY;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Converted from dp to pixels once: at density 2, 64 dp becomes 128 px.
        refreshDistance = (int) (REFRESH_DISTANCE * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Added first, so the content is drawn over it and uncovers it when pulled down.
        int spinnerSize = (int) (SPINNER_SIZE * density);
        LayoutParams params = new LayoutParams(spinnerSize, spinnerSize, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // Centres the spinner in the refresh gap: with a 128 px gap and a 64 px spinner, the top
        // margin is 32.
        params.topMargin = (refreshDistance - spinnerSize) / 2;
        spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        spinner.setVisibility(View.INVISIBLE);
        addView(spinner, params);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Every style shows the same spinner here.
     */
    public void setRefreshStyle(int style) {
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        // With true, the content slides to refreshDistance and stays there; with false, it slides
        // back to 0 and the spinner is hidden once the slide ends.
        slideContentTo(refreshing ? refreshDistance : 0);
    }

    private View getContent() {
        // Index 1 because index 0 is the spinner added in the constructor; this returns null until
        // a content child exists.
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private boolean canPull() {
        View content = getContent();
        // A pull can start only when the layout is enabled, no refresh is running, and the content
        // is already at its top, so ordinary scrolling stays with the content.
        return isEnabled() && !refreshing && content != null && !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only downward travel beyond the slop counts; moving up never starts a drag.
                if (ev.getY() - initialY > touchSlop) {
                    beingDragged = true;
                }
                break;
            default:
                // Any other action, including up and cancel, clears the drag so the next gesture
                // starts fresh.
                beingDragged = false;
        }
        // Returning true takes the gesture away from the content and sends its remaining events to
        // onTouchEvent.
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A drag that is already under way goes on even if canPull turns false during the gesture.
        if (!beingDragged && !canPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                beingDragged = true;
                // Moves the content by half the finger's travel, clamped between 0 and 2 ×
                // refreshDistance: 300 px down gives 150, and 600 px with a 128 px distance hits
                // the cap of 256.
                float offset = Math.max(0, Math.min((ev.getY() - initialY) * DRAG_RATE, 2 * refreshDistance));
                // Stops any slide that is still running, so it does not pull against the finger's
                // position.
                getContent().animate().cancel();
                getContent().setTranslationY(offset);
                spinner.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                // A refresh starts only when a listener is set; without one, the content slides
                // back even when pulled past the threshold.
                if (getContent().getTranslationY() >= refreshDistance && listener != null) {
                    setRefreshing(true);
                    listener.onRefresh();
                } else {
                    setRefreshing(false);
                }
                break;
        }
        return true;
    }

    private void slideContentTo(final int offset) {
        View content = getContent();
        if (content == null) {
            return;
        }
        if (offset > 0) {
            spinner.setVisibility(View.VISIBLE);
        }
        // The spinner is hidden only in the end action, so it stays in place until the content has
        // covered it again.
        content.animate().translationY(offset).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (offset == 0) {
                    spinner.setVisibility(View.INVISIBLE);
                }
            }
        });
    }
}
