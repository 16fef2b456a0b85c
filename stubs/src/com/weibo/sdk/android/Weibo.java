// Stand-in for the Weibo SDK's sign-in entry point (no such app or service runs here): it only
// carries the app key, redirect address and scope that SsoHandler is given.
package com.weibo.sdk.android;

public class Weibo {
	public final String appKey, redirectUrl, scope;

	private Weibo(String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
		this.scope = scope;
	}

	public static Weibo getInstance(String appKey, String redirectUrl, String scope) {
		return new Weibo(appKey, redirectUrl, scope);
	}
}
