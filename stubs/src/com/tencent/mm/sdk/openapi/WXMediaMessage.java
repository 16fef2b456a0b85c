// Stand-in for the WeChat SDK's message.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public String title;
	public WXImageObject mediaObject;
	public byte[] thumbData;
}
