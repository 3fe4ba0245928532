package com.bixolon.android.library;

import android.util.Log;

/**
 * Stand-in for the Bixolon SDK's debug log: writes to the Android log.
 */
public class TextLog {
	public static TextLog log = new TextLog();

	public void o(String msg) {
		Log.d("TextLog", msg);
	}

	public void o(String tag, String msg) {
		Log.d(tag, msg);
	}
}
