// Stand-in for the Weibo share SDK's API: no Weibo app is here, so a sent request is only kept
// (lastRequest); an answer reaches the handler only when an intent carries one (the extras
// below, as the Weibo app would put them when it relaunches the sharing screen).
package com.sina.weibo.sdk.api;

import android.app.Activity;
import android.content.Intent;

public class IWeiboAPI {
	public static final String EXTRA_ERRCODE = "_weibo_resp_errcode";
	public static final String EXTRA_ERRMSG = "_weibo_resp_errstr";

	public SendMultiMessageToWeiboRequest lastRequest;

	public boolean registerApp() {
		return true;
	}

	public boolean responseListener(Intent intent, IWeiboHandler.Response handler) {
		if (intent == null || !intent.hasExtra(EXTRA_ERRCODE))
			return false;
		BaseResponse resp = new BaseResponse();
		resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, -1);
		resp.errMsg = intent.getStringExtra(EXTRA_ERRMSG);
		handler.onResponse(resp);
		return true;
	}

	public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
		lastRequest = request;
		return true;
	}
}
