package com.lanvezo.soccer.epg;

import android.content.Context;

import com.lanvezo.soccer.util.Database;

/**
 * Device and version facts that requests carry, read from what MainApplication.init has just
 * stored in Database.
 */
public class GlobalVar {
	public static String _szVersion;
	public static String g_strAppVerName;
	public static String g_strIMEI;
	public static String _szIMSI;
	public static String _szPhoneType;
	public static String _szChannel;

	public static void InitGlobalVar(Context context) {
		Database db = Database.getInstance();
		_szVersion = db.getDBString("szVersion");
		g_strAppVerName = _szVersion;
		g_strIMEI = db.getDBString("szIMEI");
		_szIMSI = db.getDBString("szIMSI");
		_szPhoneType = db.getDBString("szPhoneType");
		_szChannel = db.getDBString("szChannel");
	}
}
