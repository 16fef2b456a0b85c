// Stand-in for the Weibo SDK's access token: a token with its expiry time.
package com.weibo.sdk.android;

public class Oauth2AccessToken {
	private final String token;
	private final long expiresTime;

	/** expiresIn is in seconds from now, as the sign-in answer gives it. */
	public Oauth2AccessToken(String token, String expiresIn) {
		this(token, expiresIn == null ? 0 : System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
	}

	public Oauth2AccessToken(String token, long expiresTime) {
		this.token = token;
		this.expiresTime = expiresTime;
	}

	public String getToken() { return token; }
	public long getExpiresTime() { return expiresTime; }

	public boolean isSessionValid() {
		return token != null && token.length() > 0 && expiresTime > System.currentTimeMillis();
	}
}
