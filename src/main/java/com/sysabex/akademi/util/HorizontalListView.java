/*
 * Keeps a pixel scroll offset and, on each layout, places the adapter's items one item width
 * apart, creating or reusing views only for positions that overlap the view's width. Views that
 * leave sight go to a recycle queue, which feeds getView as convertView. A new adapter, a data
 * change or a size change clears the item width, so the next layout measures item 0 again. Setting
 * a selection or dragging only sets the offset or a pending position and requests a layout.
 */
package com.sysabex.akademi.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.LinkedList;

/**
 * Lays out an adapter's items side by side, all as wide as the first one (a match_parent item is
 * as wide as the list), and makes views only for the items in sight. setSelection(position) scrolls
 * item position to the left edge; dragging scrolls freely unless setScrollingEnabled(false).
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Pixels from item 0's left edge to the view's left edge; the value may be out of range until
     * onLayout clamps it.
     */
    private int offsetX;
    /**
     * Spacing between item lefts; 0 means unknown, so the next layout measures item 0.
     */
    private int itemWidth;
    private int pendingSelection = -1;
    private boolean scrollingEnabled = true;
    private float downX;
    private int downOffsetX;
    private final int touchSlop;
    private SparseArray<View> activeViews = new SparseArray<>();
    private final LinkedList<View> recycledViews = new LinkedList<>();

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Every item is bound again on the next layout.
            for (int i = 0; i < activeViews.size(); i++) {
                recycledViews.add(activeViews.valueAt(i));
            }
            activeViews.clear();
            itemWidth = 0;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        activeViews.clear();
        recycledViews.clear();
        offsetX = 0;
        itemWidth = 0;
        removeAllViewsInLayout();
        requestLayout();
    }

    /**
     * The item at the left edge.
     */
    @Override
    public View getSelectedView() {
        // Example: itemWidth 300 and offsetX 450 give position 1, the item partly shown at the
        // left.
        return itemWidth > 0 ? activeViews.get(offsetX / itemWidth) : null;
    }

    @Override
    public void setSelection(int position) {
        pendingSelection = position;
        requestLayout();
    }

    public void setScrollingEnabled(boolean scrollingEnabled) {
        this.scrollingEnabled = scrollingEnabled;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the item at the left edge there when the item width changes with the size.
        if (itemWidth > 0 && pendingSelection < 0) {
            pendingSelection = offsetX / itemWidth;
        }
        itemWidth = 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        // The last layout's views stay keyed by position, so the same items are placed again
        // without a getView call.
        SparseArray<View> oldViews = activeViews;
        activeViews = new SparseArray<>();
        removeAllViewsInLayout();
        if (count > 0) {
            // Item 0 is measured to learn the width, then detached and put back among the old
            // views for the loop or the recycle step; max(1, …) keeps the later divisions off
            // zero.
            if (itemWidth == 0) {
                View first = obtainView(0, oldViews);
                itemWidth = Math.max(1, first.getMeasuredWidth());
                removeViewInLayout(first);
                oldViews.put(0, first);
            }
            if (pendingSelection >= 0) {
                // Example: setSelection(9) with 5 items uses position 4, which the clamp below may
                // pull back.
                offsetX = Math.min(pendingSelection, count - 1) * itemWidth;
                pendingSelection = -1;
            }
            // Example: 5 items 300 wide in a 700-pixel view allow offsets 0 to 800; when all items
            // fit, the upper bound is negative and 0 wins.
            offsetX = Math.max(0, Math.min(offsetX, count * itemWidth - getWidth()));
            // Runs from the item under the left edge to the last one that starts before the right
            // edge: offset 450 and width 700 place positions 1, 2 and 3 at x −150, 150 and 450.
            for (int position = offsetX / itemWidth; position < count && position * itemWidth - offsetX < getWidth(); position++) {
                View child = obtainView(position, oldViews);
                int x = position * itemWidth - offsetX;
                child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
                activeViews.put(position, child);
            }
        }
        for (int i = 0; i < oldViews.size(); i++) {
            recycledViews.add(oldViews.valueAt(i));
        }
    }

    /**
     * Adds and measures the view for position: the one it had at the last layout, else a bound
     * recycled one.
     */
    private View obtainView(int position, SparseArray<View> oldViews) {
        View child = oldViews.get(position);
        if (child != null) {
            oldViews.remove(position);
        } else {
            // A recycled view goes to getView only when there is a single view type, so a view is
            // never offered to a position of another type.
            child = adapter.getView(position, adapter.getViewTypeCount() == 1 ? recycledViews.poll() : null, this);
        }
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(child, -1, params, true);
        // With the list's size as an EXACTLY parent spec, match_parent measures to that size,
        // wrap_content to at most that size, and a fixed width as given.
        child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), 0, params.width),
                getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY), 0, params.height));
        return child;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollingEnabled) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downOffsetX = offsetX;
        }
        // Takes over the gesture once a move strays more than the touch slop sideways;
        // onTouchEvent then gets the rest of it.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollingEnabled) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downOffsetX = offsetX;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Moving the finger right lowers the offset: down at 300 and moved 120 right gives
            // 180, which onLayout then clamps.
            offsetX = downOffsetX - (int) (ev.getX() - downX);
            requestLayout();
        }
        return true;
    }
}
