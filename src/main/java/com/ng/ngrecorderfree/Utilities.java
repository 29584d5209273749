/*
 * Produces the text shown in the recordings lists and converts values for the seek bar.
 * getContactName queries the contacts provider's phone lookup, getCallType sorts a file name into
 * incoming or outgoing, and getmpDuration passes ListRecords.getmpDuration's milliseconds to
 * milliSecondsToTimer. The static _new methods convert between a playback position and a percent,
 * and the instance methods getProgressPercentage and progressToTimer delegate to them.
 */
package com.ng.ngrecorderfree;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;

/**
 * Helpers of the recordings lists: contact names, call types, durations and the seek bar's
 * conversions between milliseconds and percent.
 */
public class Utilities {

	/**
	 * Returns the contact's display name, or "" when no contact matches.
	 */
	public static String getContactName(String phoneNumber, Context context) {
		// Uri.encode keeps spaces, '#' and similar characters inside one path segment of the
		// lookup URI. Only DISPLAY_NAME is requested, so it is column 0 when read below.
		Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
		Cursor c = context.getContentResolver().query(uri,
				new String[] { PhoneLookup.DISPLAY_NAME }, null, null, null);
		String contactName = "";
		// When several contacts share the number, the provider's first row wins.
		if (c.moveToFirst())
			contactName = c.getString(0);
		c.close();
		return contactName;
	}

	/**
	 * Any name containing "Out" counts as outgoing; everything else is reported as incoming.
	 */
	public static String getCallType(String filename) {
		if (filename.contains("Out"))
			return "Outgoing Call";
		else
			return "Incoming Call";
	}

	/**
	 * The file's length as the timer text that the lists show.
	 */
	public static String getmpDuration(String filePath) {
		return milliSecondsToTimer(ListRecords.getmpDuration(filePath));
	}

	/**
	 * Milliseconds as "m:ss", or "h:mm:ss" from one hour up.
	 */
	public static String milliSecondsToTimer(long milliseconds) {
		// Integer division truncates. For 3,725,000 ms: 3725 s, hours 1, minutes 62 % 60 = 2,
		// seconds 5, which gives "1:02:05". For 61,000 ms the result is "1:01".
		long seconds = milliseconds / 1000;
		long hours = seconds / 3600;
		long minutes = seconds / 60 % 60;
		if (hours > 0)
			return String.format("%d:%02d:%02d", hours, minutes, seconds % 60);
		return String.format("%d:%02d", minutes, seconds % 60);
	}

	/**
	 * The share of the total that is played, in percent; 0 while the total is unknown.
	 */
	public static double getProgressPercentage_new(long currentDuration, long totalDuration) {
		// A zero or negative total would divide by zero, and with doubles that gives Infinity or
		// NaN rather than an exception.
		if (totalDuration <= 0)
			return 0;
		// 100.0 forces floating-point division. For example, 30,500 of 61,000 gives 50.0.
		return currentDuration * 100.0 / totalDuration;
	}

	/**
	 * The position in milliseconds that a progress in percent stands for.
	 */
	public static int progressToTimer_new(int progress, int totalDuration) {
		// Widening to long before multiplying keeps progress × total from overflowing int on long
		// recordings. For example, 50 × 61,000 / 100 = 30,500, and the division truncates.
		return (int) ((long) progress * totalDuration / 100);
	}

	/**
	 * The cast truncates toward zero, so 49.9 becomes 49.
	 */
	public int getProgressPercentage(long currentDuration, long totalDuration) {
		return (int) getProgressPercentage_new(currentDuration, totalDuration);
	}

	public int progressToTimer(int progress, int totalDuration) {
		return progressToTimer_new(progress, totalDuration);
	}
}
