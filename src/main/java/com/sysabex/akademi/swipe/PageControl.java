package com.sysabex.akademi.swipe;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A centred row of page dots: the active drawable for the current page, the inactive one for the
 * others. Dots are square, as wide as the drawable's intrinsic width (8dp when it has none), with
 * one dot of space between them. The attached SwipeView sets the page count and the current page.
 */
public class PageControl extends View {

	private Drawable mActiveDrawable;
	private Drawable mInactiveDrawable;
	private int mPageCount;
	private int mCurrentPage;

	public PageControl(Context context) {
		super(context);
	}

	public PageControl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setActiveDrawable(Drawable drawable) {
		mActiveDrawable = drawable;
		requestLayout();
		invalidate();
	}

	public void setInactiveDrawable(Drawable drawable) {
		mInactiveDrawable = drawable;
		requestLayout();
		invalidate();
	}

	void setPageCount(int pageCount) {
		mPageCount = pageCount;
		requestLayout();
		invalidate();
	}

	void setCurrentPage(int currentPage) {
		mCurrentPage = currentPage;
		invalidate();
	}

	private int getDotSize() {
		Drawable drawable = mActiveDrawable != null ? mActiveDrawable : mInactiveDrawable;
		if (drawable != null && drawable.getIntrinsicWidth() > 0) {
			return drawable.getIntrinsicWidth();
		}
		return (int) (8 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int dotSize = getDotSize();
		int rowWidth = Math.max(0, mPageCount * 2 - 1) * dotSize;
		setMeasuredDimension(
				resolveSize(rowWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(dotSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int dotSize = getDotSize();
		int left = (getWidth() - Math.max(0, mPageCount * 2 - 1) * dotSize) / 2;
		int top = (getHeight() - dotSize) / 2;
		for (int i = 0; i < mPageCount; i++) {
			Drawable drawable = i == mCurrentPage ? mActiveDrawable : mInactiveDrawable;
			if (drawable != null) {
				int x = left + i * 2 * dotSize;
				drawable.setBounds(x, top, x + dotSize, top + dotSize);
				drawable.draw(canvas);
			}
		}
	}

}
