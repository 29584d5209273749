package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the analytics service's EasyTracker, which is not served by any registry here.
 * It sends nothing: it only logs what the app reports, so the app's code runs unchanged.
 */
public class EasyTracker {

	private static final EasyTracker INSTANCE = new EasyTracker();
	private static final Tracker TRACKER = new Tracker();

	public static EasyTracker getInstance() {
		return INSTANCE;
	}

	public static Tracker getTracker() {
		return TRACKER;
	}

	/**
	 * Ignores the context, from which the real EasyTracker reads its settings.
	 */
	public void setContext(Context context) {
	}

	public void activityStart(Activity activity) {
		android.util.Log.d("EasyTracker", "start " + activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity) {
		android.util.Log.d("EasyTracker", "stop " + activity.getClass().getSimpleName());
	}
}
