/*
 * Sends each level-tagged message to android.util.Log when that is enabled, and appends it to
 * soccer.log while the file is open. Until open() runs, or after close(), messages reach only the
 * Android log. File writes and open/close/flush all lock the class, so a write cannot race a
 * close.
 */
package com.lanvezo.soccer.util;

import android.util.Log;

import com.lanvezo.soccer.main.MainApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * The app's log: each line goes to android.util.Log and to the log file in the app's files
 * folder, as Properties.androidLoggingEnabled and fileLoggingEnabled say.
 */
public class Logger {
	private static Writer _file = null;

	public static synchronized void open() throws IOException {
		// Opens in append mode, so earlier runs' lines are kept. A second call keeps the first
		// writer, and nothing opens when file logging is off.
		if (Properties.fileLoggingEnabled && _file == null) {
			_file = new FileWriter(new File(MainApplication.GetAppContext().getFilesDir(), "soccer.log"), true);
		}
	}

	public static synchronized void close() {
		if (_file != null) {
			try {
				_file.close();
			} catch (IOException e) {
			}
			_file = null;
		}
	}

	public static synchronized void flush() {
		if (_file != null) {
			try {
				_file.flush();
			} catch (IOException e) {
			}
		}
	}

	public static boolean isInfoEnabled() {
		return Properties.androidLoggingEnabled || Properties.fileLoggingEnabled;
	}

	public static void info(String tag, String msg) {
		if (Properties.androidLoggingEnabled) Log.i(tag, String.valueOf(msg));
		write("I", tag, msg);
	}

	public static void debug(String tag, String msg) {
		if (Properties.androidLoggingEnabled) Log.d(tag, String.valueOf(msg));
		write("D", tag, msg);
	}

	public static void error(String tag, String msg) {
		if (Properties.androidLoggingEnabled) Log.e(tag, String.valueOf(msg));
		write("E", tag, msg);
	}

	private static synchronized void write(String level, String tag, String msg) {
		if (_file != null) {
			try {
				// Lines are buffered by the writer and may not reach the file until flush() or
				// close().
				_file.write(level + "/" + tag + ": " + msg + "\n");
			} catch (IOException e) {
			}
		}
	}
}
