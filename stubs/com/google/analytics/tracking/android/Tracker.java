package com.google.analytics.tracking.android;

/**
 * Stand-in for the analytics service's tracker: events are logged, not sent.
 */
public class Tracker {

	/**
	 * The value argument is ignored.
	 */
	public void trackEvent(String category, String action, String label, Long value) {
		android.util.Log.d("Tracker", category + " " + action + " " + label);
	}
}
