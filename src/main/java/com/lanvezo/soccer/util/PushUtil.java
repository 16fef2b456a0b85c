/*
 * Reads one named value from the application's manifest meta-data.
 */
package com.lanvezo.soccer.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class PushUtil {
	/**
	 * The value of the manifest's application meta-data named key, or null.
	 */
	public static String getMetaValue(Context context, String key) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			// metaData is null when the manifest declares no meta-data at all.
			Object value = metaData == null ? null : metaData.get(key);
			// Meta-data values can be numbers or booleans as well as strings, so they are turned
			// into text.
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
