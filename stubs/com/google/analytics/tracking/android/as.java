// Stand-in for the analytics library's internal logger (obfuscated name "as"): a(String) logs a
// warning, here through android.util.Log.
package com.google.analytics.tracking.android;

import android.util.Log;

public final class as {

	private static final String TAG = "GAV";

	private as() {
	}

	public static void a(String message) {
		Log.w(TAG, message);
	}
}
