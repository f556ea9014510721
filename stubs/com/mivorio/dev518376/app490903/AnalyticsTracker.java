// Stand-in for an analytics service: each event is only written to the log.
package com.mivorio.dev518376.app490903;

import android.util.Log;

public final class AnalyticsTracker {
	private static final String TAG = "AnalyticsTracker";

	public static void trackEvent(String category, String action, String label) {
		Log.i(TAG, category + " / " + action + " / " + label);
	}

	public static void trackEvent(String category, String action) {
		Log.i(TAG, category + " / " + action);
	}
}
