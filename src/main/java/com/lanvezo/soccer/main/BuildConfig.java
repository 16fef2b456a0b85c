package com.lanvezo.soccer.main;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
