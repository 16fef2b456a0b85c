// Stand-in for the WeChat SDK's API: no WeChat app is here, so the supported API level is 0
// (installedApi; only a test's own call sets another) and a sent request is only kept
// (lastReq); an answer reaches the handler only when an intent carries one (EXTRA_ERRCODE, as
// the WeChat app would put it when it relaunches the sharing screen).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public class IWXAPI {
	public static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";
	public static int installedApi = 0;

	public BaseReq lastReq;

	public int getWXAppSupportAPI() {
		return installedApi;
	}

	public boolean registerApp(String appId) {
		return installedApi != 0;
	}

	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra(EXTRA_ERRCODE))
			return false;
		BaseResp resp = new BaseResp();
		resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, BaseResp.ErrCode.ERR_OK);
		handler.onResp(resp);
		return true;
	}

	public boolean sendReq(BaseReq req) {
		lastReq = req;
		return installedApi != 0;
	}
}
