package com.lanvezo.soccer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanvezo.soccer.util.WebTool;

/**
 * An ImageView whose http pictures load off the UI thread and show when they arrive; a picture
 * that arrives after another URI was set is dropped.
 */
public class DelayedImageView extends ImageView {
	private Uri pending = null;

	public DelayedImageView(Context context) {
		super(context);
	}

	public DelayedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setImageURI(final Uri uri) {
		String scheme = uri == null ? null : uri.getScheme();
		if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
			pending = null;
			super.setImageURI(uri);
			return;
		}
		pending = uri;
		new Thread() {
			public void run() {
				final Bitmap bmp = WebTool.getBitmapFromUrl_connnection(uri.toString());
				post(new Runnable() {
					public void run() {
						if (bmp != null && uri.equals(pending)) {
							pending = null;
							setImageBitmap(bmp);
						}
					}
				});
			}
		}.start();
	}
}
