/*
 * Keeps int, string and boolean values under string keys in a private preferences file named
 * "database", reached through a lazily made single instance. Every setter commits at once, and
 * every getter falls back to a fixed default.
 */
package com.lanvezo.soccer.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvezo.soccer.main.MainApplication;

/**
 * The app's persistent key-value store, kept in the app's preferences so that it survives a
 * restart. Missing keys read as 0, null or false.
 */
public class Database {
	private static Database _instance = null;
	private final SharedPreferences prefs;

	private Database(Context context) {
		prefs = context.getSharedPreferences("database", Context.MODE_PRIVATE);
	}

	public static synchronized Database getInstance() {
		if (_instance == null)
			_instance = new Database(MainApplication.GetAppContext());
		return _instance;
	}

	public void setDB(String key, int value) {
		// commit() writes synchronously and blocks the calling thread until the write is done.
		prefs.edit().putInt(key, value).commit();
	}

	public void setDB(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public void setDB(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public int getDBInt(String key) {
		return prefs.getInt(key, 0);
	}

	public String getDBString(String key) {
		return prefs.getString(key, null);
	}

	public boolean getDBBooleanDefValueFalse(String key) {
		return prefs.getBoolean(key, false);
	}

	public String getBDID() {
		return getDBString("bdid");
	}

	public void setBDID(String bdid) {
		setDB("bdid", bdid);
	}
}
