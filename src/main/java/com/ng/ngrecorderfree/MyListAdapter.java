/*
 * Shows the static ListOfRecordes.recordList in a list view, with one list_row layout per Record.
 * getCount and getView both read that list at each call. Row views are reused through a ViewHolder
 * kept in the view's tag, and every field is refilled from the Record each time.
 */
package com.ng.ngrecorderfree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class MyListAdapter extends BaseAdapter {

	private static LayoutInflater inflater = null;
	private ListRecords activity;
	private ArrayList<HashMap<String, String>> data;

	public static int selected;

	Context ctext;

	/**
	 * Only the context is kept. getView asks it for the layout inflater on every call.
	 */
	public MyListAdapter(Context context) {

		ctext = context;
	}

	public int getCount() {
		return ListOfRecordes.recordList.size();
	}

	/**
	 * Returns the position itself rather than the Record, so a caller gets the row index back.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		final Record _rec = ListOfRecordes.recordList.get(position);

		LayoutInflater mInflater = (LayoutInflater) ctext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder;

		// A null convertView means there is no row to reuse. One is inflated, its child views are
		// looked up once, and they are kept in a holder stored as the tag. A reused row gets that
		// holder back from its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_row, null);
			holder = new ViewHolder();

			// Bind the Views...

			holder.status = (TextView) convertView.findViewById(R.id.title);
			holder.contact_name = (TextView) convertView
					.findViewById(R.id.textView12);
			holder.name = (TextView) convertView.findViewById(R.id.artist);
			holder.contact_image = (ImageView) convertView
					.findViewById(R.id.list_image);
			holder.lockimg = (ImageView) convertView
					.findViewById(R.id.imagelock);
			holder.duration = (TextView) convertView.findViewById(R.id.duration);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both branches set an image, so a reused row never keeps the lock icon of the record it
		// showed before.
		if (!_rec._isLocked) {
			holder.lockimg.setImageResource(R.drawable.lockempty);
		} else {
			holder.lockimg.setImageResource(R.drawable.lock);
		}

		holder.contact_name.setText(_rec._name);

		holder.status.setText(_rec._callType);

		holder.name.setText(_rec._file_path);

		// Only a call type equal to "Outgoing Call", ignoring case, gets the outgoing icon. Any
		// other value shows the incoming one.
		if (_rec._callType.equalsIgnoreCase("Outgoing Call")) {

			holder.contact_image.setImageResource(R.drawable.outgoing);

		} else {
			holder.contact_image.setImageResource(R.drawable.incoming);

		}

		holder.duration.setText(_rec._duration);

		return convertView;
	}

	private static class ViewHolder {
		public TextView status;
		public TextView contact_name;
		public ImageView contact_image;
		public TextView name;
		public ImageView lockimg;
		public TextView duration;
		public TextView text;
	}

}
