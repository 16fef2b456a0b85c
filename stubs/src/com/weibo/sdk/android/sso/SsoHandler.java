// Stand-in for the Weibo SDK's single sign-on: no Weibo app or server is here, so sign-in
// always reports that it failed, as on a device without the app and its network.
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;

public class SsoHandler {
	private WeiboAuthListener listener;

	public SsoHandler(Activity activity, Weibo weibo) {
	}

	public void authorize(WeiboAuthListener listener, String packageName) {
		this.listener = listener;
		listener.onError(new WeiboDialogError("no Weibo sign-in here"));
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (listener != null)
			listener.onCancel();
	}
}
