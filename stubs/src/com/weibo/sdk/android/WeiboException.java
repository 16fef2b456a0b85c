// Stand-in for the Weibo SDK's exception.
package com.weibo.sdk.android;

public class WeiboException extends Exception {
}
