package com.lanvezo.soccer.main;

import android.content.Intent;
import android.net.Uri;

/**
 * Base of the screens that play video: hands a play URL to the device's video player.
 */
public class VodActivity extends BaseActivity {
	public void playVedio(String url, boolean isClip) {
		if (url == null)
			return;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(url), "video/*");
		startActivity(intent);
	}
}
