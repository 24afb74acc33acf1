/*
 * Layout that shows a centered indeterminate spinner while an image is downloaded on a background
 * thread, then shows the image stretched with FIT_XY. setImageDrawable hides the image, increments
 * the load counter and starts a thread that fetches through a static per-URL drawable cache. The
 * result comes back through imageLoadedHandler as a COMPLETE or FAILED message tagged with that
 * counter value. The handler drops messages whose tag no longer matches, so only the newest
 * request changes the view.
 */
package com.sysabex.akademi.swipe;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.sysabex.akademi.util.ALog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

public class LoaderImageViewFit extends RelativeLayout {

	private ImageView mImage;
	private ProgressBar mSpinner;
	private Drawable mDrawable;
	/**
	 * Counts setImageDrawable calls; a download's result is shown only if no later call was made.
	 */
	private int mLoads;

	/**
	 * Shared by all instances and written from download threads; if a put runs out of memory the
	 * whole cache is emptied.
	 */
	private final static HashMap<String, Drawable> cache = new HashMap<String, Drawable>();

	private static final int COMPLETE = 0;
	private static final int FAILED = 1;

	private final Handler imageLoadedHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Stale result: e.g. load 1 finishes after setImageDrawable was called again and
			// mLoads is 2, so it is ignored.
			if (msg.arg1 != mLoads)
				return true;
			switch (msg.what) {
			case COMPLETE:
				mDrawable = (Drawable) msg.obj;
				mImage.setImageDrawable(mDrawable);
				mImage.setVisibility(View.VISIBLE);
				mImage.setScaleType(ScaleType.FIT_XY);
				mSpinner.setVisibility(View.GONE);
				break;
			case FAILED:
				// On failure the image stays hidden and only the spinner is removed.
				mSpinner.setVisibility(View.GONE);
				break;
			default:
				ALog.d("Sysabex Akademi", "failed to load image ");
			}
			return true;
		}

	});

	public LoaderImageViewFit(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Reads an unnamespaced "image" attribute from XML; without it nothing is fetched until
		// setImageDrawable is called.
		String url = attrs.getAttributeValue(null, "image");
		if (url != null) {
			instantiate(context, url);
		} else {
			instantiate(context, null);
		}
	}

	public LoaderImageViewFit(Context context, String url) {
		super(context);
		instantiate(context, url);
	}

	private void instantiate(Context context, String url) {
		mImage = new ImageView(context);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(CENTER_IN_PARENT);
		mImage.setLayoutParams(params);

		RelativeLayout layoutSpinner = new RelativeLayout(context);
		layoutSpinner.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mSpinner = new ProgressBar(context);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_IN_PARENT);
		setLayoutParams(params);

		layoutSpinner.addView(mSpinner);
		mSpinner.setLayoutParams(params);
		mSpinner.setIndeterminate(true);

		addView(layoutSpinner);
		// Added after the spinner layer so the image draws on top of it.
		addView(mImage);

		if (url != null) {
			setImageDrawable(url);
		}

	}

	public ImageView getImage() {
		return mImage;
	}

	public void setImageDrawable(final String imageUrl) {
		ALog.d("Sysabex Akademi", "fetching " + imageUrl);

		mDrawable = null;
		mSpinner.setVisibility(View.VISIBLE);
		mImage.setVisibility(View.GONE);
		// Captured before the thread starts so the message carries this request's number rather
		// than a later one.
		final int load = ++mLoads;

		new Thread() {
			@Override
			public void run() {
				try {
					imageLoadedHandler.obtainMessage(COMPLETE, load, 0, getDrawableFromUrl(imageUrl)).sendToTarget();
				} catch (Exception e) {
					// Any exception, such as a malformed URL or a read error, is reported as
					// FAILED.
					imageLoadedHandler.obtainMessage(FAILED, load, 0).sendToTarget();
				}
			}
		}.start();
	}

	public void setImageScale(ScaleType type) {
		mImage.setScaleType(type);
	}

	private static Drawable getDrawableFromUrl(final String url) throws IOException {
		// On a cache miss the URL content is opened and decoded, and the stream is closed even if
		// decoding throws.
		Drawable result = cache.get(url);
		if (result == null) {
			InputStream is = (InputStream) new URL(url).getContent();
			try {
				result = Drawable.createFromStream(is, "name");
			} finally {
				is.close();
			}
			try {
				cache.put(url, result);
			} catch (OutOfMemoryError e) {
				cache.clear();
			}
		}

		return result;
	}

}
