/*
 * Holds app-wide settings as static final constants: identifiers, key settings, server base
 * addresses and two logging switches. Because each is a compile-time constant, the compiler copies
 * its value into the code that reads it, so changing one means rebuilding that code as well.
 */
package com.lanvezo.soccer.util;

public class Properties {
	
	public static final String CHANNEL_ID ="302500210030000" ;
	public static final int PRODUCT_ID = 6001;
    public static final String PLATFORM = "android";     


	/**
	 * The value ends with '?', so a query string appended to it starts right after the separator.
	 */
	public static final String getKeyUrl="http://203.0.113.10/key/getkey.php?";
	
	//key
	public static final String desKey = "YOUR_DES_KEY";	
	public static final String appId = "YOUR_APP_ID";
	public static final String callerId = "YOUR_CALLER_ID";
	public static final int sdkLabel = 1;
	public static final String packName = "com.lanvezo.yingchao";
	
	public static final String nodeId = "10446178";
	public static final String nodeType = "mv";
	
	
	public static final String BaseUrl = "http://app.sports.example/nba";
	
	public static final String BasePayUrl = "http://pay.sports.example/nba";

	public static final String OptaBaseUrl = "http://opta.sports.example";
	public static final String OssBaseUrl = "http://oss.sports.example";


	/**
	 * Both switches are compile-time false constants.
	 */
	public static final boolean androidLoggingEnabled = false;
	public static final boolean fileLoggingEnabled = false;
}
