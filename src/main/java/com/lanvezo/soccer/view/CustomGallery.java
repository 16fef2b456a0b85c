/*
 * Moves the gallery one item forward every five seconds while its window is visible. Each run of
 * the slide task reposts itself on the handler, and a visibility change or detaching removes it.
 */
package com.lanvezo.soccer.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Gallery;

/**
 * A Gallery that moves to the next poster by itself every few seconds while it is shown.
 */
public class CustomGallery extends Gallery {
	private static final int SLIDE_INTERVAL = 5000;
	private final Handler handler = new Handler();
	private final Runnable slide = new Runnable() {
		public void run() {
			// An empty gallery only reschedules itself.
			if (getCount() > 0)
				setSelection(getSelectedItemPosition() + 1, true);
			handler.postDelayed(this, SLIDE_INTERVAL);
		}
	};

	public CustomGallery(Context context) {
		super(context);
	}

	public CustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Cancelling first keeps repeated visibility changes from stacking several timers, which
		// would make it slide faster.
		cancelAutoSlide();
		if (visibility == View.VISIBLE)
			handler.postDelayed(slide, SLIDE_INTERVAL);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removed before detaching, so the handler does not keep running the task for a view that
		// is gone.
		cancelAutoSlide();
		super.onDetachedFromWindow();
	}

	public void cancelAutoSlide() {
		handler.removeCallbacks(slide);
	}
}
