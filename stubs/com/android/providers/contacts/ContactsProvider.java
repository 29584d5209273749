package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the phone's contacts provider (authority com.android.contacts), which Robolectric
 * does not have. A contact is added by inserting its "number" and "display_name"; a query of
 * phone_lookup/NUMBER answers the display_name of the contact with that number, or no row.
 */
public class ContactsProvider extends ContentProvider {

	private final Map<String, String> names = new HashMap<String, String>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		names.put(values.getAsString("number"), values.getAsString("display_name"));
		return uri;
	}

	/**
	 * Projection, selection and sort order are ignored: every query answers only a display_name
	 * column, unlike the platform contacts provider.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { "display_name" });
		String name = names.get(uri.getLastPathSegment());
		if (name != null)
			cursor.addRow(new Object[] { name });
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
}
