package com.sysabex.akademi.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontal pager. Pages are added with addView into an inner horizontal LinearLayout, each is
 * made as wide as the SwipeView, and a released drag or fling settles on one page with
 * AnimationUtil's quadratic ease-out. The attached PageControl shows the page count and the
 * current page.
 */
public class SwipeView extends HorizontalScrollView {

	/**
	 * Length of a snap in ms, spread over AnimationUtil's 4 time units.
	 */
	private static final int SNAP_DURATION = 300;

	private LinearLayout mLinearLayout;
	private PageControl mPageControl;
	private int mCurrentPage = 0;
	private boolean mFlinged;
	private Runnable mSnapTask;

	public SwipeView(Context context) {
		super(context);
		init();
	}

	public SwipeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setHorizontalScrollBarEnabled(false);
		mLinearLayout = new LinearLayout(getContext());
		mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		super.addView(mLinearLayout, -1, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Adds a page after the existing ones.
	 */
	@Override
	public void addView(View child) {
		mLinearLayout.addView(child);
		if (mPageControl != null) {
			mPageControl.setPageCount(mLinearLayout.getChildCount());
		}
	}

	public LinearLayout getChildContainer() {
		return mLinearLayout;
	}

	public void setPageControl(PageControl pageControl) {
		mPageControl = pageControl;
		pageControl.setPageCount(mLinearLayout.getChildCount());
		pageControl.setCurrentPage(mCurrentPage);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Every page is one SwipeView wide. The width is set on the params directly, without a
		// new layout request, before the container measures its pages.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
			mLinearLayout.getChildAt(i).getLayoutParams().width = width;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A new touch stops a snap still under way.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			removeCallbacks(mSnapTask);
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mFlinged = false;
		boolean handled = super.onTouchEvent(ev);
		int action = ev.getAction();
		// A release without a fling settles on the nearest page.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !mFlinged
				&& getWidth() > 0) {
			snapToPage((getScrollX() + getWidth() / 2) / getWidth());
		}
		return handled;
	}

	/**
	 * A fling moves one page from the current one, in its direction, instead of scrolling freely.
	 */
	@Override
	public void fling(int velocityX) {
		mFlinged = true;
		snapToPage(velocityX > 0 ? mCurrentPage + 1 : mCurrentPage - 1);
	}

	private void snapToPage(int page) {
		page = Math.max(0, Math.min(page, mLinearLayout.getChildCount() - 1));
		mCurrentPage = page;
		if (mPageControl != null) {
			mPageControl.setCurrentPage(page);
		}
		removeCallbacks(mSnapTask);
		final int start = getScrollX();
		final int change = page * getWidth() - start;
		final long startTime = AnimationUtils.currentAnimationTimeMillis();
		mSnapTask = new Runnable() {

			public void run() {
				float time = Math.min(4f,
						(AnimationUtils.currentAnimationTimeMillis() - startTime) * 4f / SNAP_DURATION);
				scrollTo(AnimationUtil.quadraticOutEase(time, start, change), 0);
				if (time < 4f) {
					postOnAnimation(this);
				}
			}
		};
		mSnapTask.run();
	}

}
