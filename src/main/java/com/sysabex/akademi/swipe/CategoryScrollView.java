/*
 * Horizontal scroll view that shrinks all its children to 90% while the user touches or drags it,
 * and scales them back to full size once scrolling has stopped. Touch events, seen both on
 * interception and in onTouchEvent, go to handleEvent: down or move starts the shrink, and up or
 * cancel starts a polling task. That task re-posts itself every 50 ms until getScrollX stops
 * changing, then calls larger. The small flag keeps repeated moves from restarting the shrink, and
 * resetCalled makes reset grow the children only once per touch-down.
 */
package com.sysabex.akademi.swipe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.widget.HorizontalScrollView;

public class CategoryScrollView extends HorizontalScrollView {

	private Runnable scrollerTask;
	private int initialPosition;

	/**
	 * Delay in milliseconds between two scroll-position checks.
	 */
	private final int newCheck = 50;

	/**
	 * Cleared on ACTION_DOWN and set by reset, so reset grows the children at most once per touch.
	 */
	private boolean resetCalled;
	/**
	 * True from the start of a shrink animation until a grow animation starts; ACTION_MOVE reads
	 * it so that each move event does not restart the shrink.
	 */
	private boolean small = false;

	public CategoryScrollView(Context context) {
		super(context);
		resetCalled = false;
		init();
	}

	public CategoryScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		resetCalled = false;
		init();
	}

	public CategoryScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		resetCalled = false;
		init();
	}

	private void init() {
		setHorizontalScrollBarEnabled(false);
		scrollerTask = new Runnable() {

			public void run() {
				int newPosition = getScrollX();
				// Scrolling counts as stopped when the position is unchanged across one interval;
				// e.g. 300 then 300 ends polling, while 300 then 320 stores 320 and checks again.
				if (initialPosition - newPosition == 0) {
					Log.d("Sysabex Akademi", "Scroll finished");
					larger();
				} else {
					initialPosition = getScrollX();
					CategoryScrollView.this.postDelayed(scrollerTask, newCheck);
				}
			}
		};
	}

	private void startScrollerTask() {
		initialPosition = getScrollX();
		CategoryScrollView.this.postDelayed(scrollerTask, newCheck);
	}

	/**
	 * Later calls do nothing until the next ACTION_DOWN clears resetCalled.
	 */
	@SuppressLint("NewApi")
	public void reset() {
		if (!resetCalled) {
			larger();
			resetCalled = true;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The event is only inspected, not consumed, so normal interception and scrolling still
		// decide the return value.
		handleEvent(ev);
		return super.onInterceptTouchEvent(ev);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		handleEvent(ev);
		return super.onTouchEvent(ev);
	}

	private void handleEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			Log.d("Sysabex Akademi", "Scroll Action Down");
			smaller();
			resetCalled = false;
		} else if (action == MotionEvent.ACTION_MOVE) {
			Log.d("Sysabex Akademi", "Scroll Action Move");
			if (!small) {
				smaller();
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			Log.d("Sysabex Akademi", "Scroll Action Up");
			// UP, or CANCEL when a parent takes the gesture, starts the settle check; the children
			// stay small until it reports that scrolling has stopped.
			startScrollerTask();
		}

	}

	private void smaller() {
		// Scales from full size to 0.9 around each child's own center over 200 ms; fillAfter keeps
		// the reduced size after the animation ends.
		ScaleAnimation anim = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(200);
		anim.setFillEnabled(true);
		anim.setFillAfter(true);
		anim.setAnimationListener(new AnimationListener() {

			@SuppressLint("NewApi")
			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {
				small = true;
			}

		});
		// The same animation instance is started on every child.
		int childcount = getChildCount();
		for (int i = 0; i < childcount; i++) {
			View child = getChildAt(i);
			child.startAnimation(anim);
		}
	}

	private void larger() {
		// Mirror of smaller: scales from 0.9 back to 1.0 around each child's center and keeps that
		// size afterwards.
		ScaleAnimation anim = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(200);
		anim.setFillEnabled(true);
		anim.setFillAfter(true);
		anim.setAnimationListener(new AnimationListener() {

			@SuppressLint("NewApi")
			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {
				small = false;
			}

		});
		int childcount = getChildCount();
		for (int i = 0; i < childcount; i++) {
			View child = getChildAt(i);
			child.startAnimation(anim);
		}
	}

}
