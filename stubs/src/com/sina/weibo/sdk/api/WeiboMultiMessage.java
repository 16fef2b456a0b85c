// Stand-in for the Weibo share SDK's message.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public ImageObject mediaObject;
	public TextObject textObject;
}
