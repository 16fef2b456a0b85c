// Stand-in for the Weibo share SDK's text message part.
package com.sina.weibo.sdk.api;

public class TextObject {
	public String text;
}
