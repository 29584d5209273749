/*
 * Binds a list of recording entries, each a map of string fields, to rows of a list view, filling
 * text labels and picking a lock icon and a call-direction icon for each row. The constructor
 * takes the host screen and the list and gets the layout inflater. getView then reuses or inflates
 * a row and reads that row's map by its position.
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

public class Adapter extends BaseAdapter {

    private ArrayList<HashMap<String, String>> data;
    /**
     * The inflater is static, so each new Adapter replaces the one that all instances share.
     */
    private static LayoutInflater inflater = null;

    private ListRecords activity;

    public Adapter(ListRecords report,
                   ArrayList<HashMap<String, String>> d) {
        activity = report;
        data = d;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the row's map, so callers read the data by index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // Only a null convertView is inflated; a recycled row keeps its views and gets new values
        // below.
        if (convertView == null)
            v = inflater.inflate(R.layout.list_row, null);

        TextView status = (TextView) v.findViewById(R.id.title);
        TextView name = (TextView) v.findViewById(R.id.artist);
        TextView duration = (TextView) v.findViewById(R.id.duration);
        TextView contact_name = (TextView) v.findViewById(R.id.textView12);
        ImageView contact_image = (ImageView) v.findViewById(R.id.list_image); // thumb
        ImageView lockimg = (ImageView) v.findViewById(R.id.imagelock);
        HashMap<String, String> song = data.get(position);

        status.setText(song.get("status"));
        name.setText(song.get("file_name"));
        contact_name.setText(song.get("contact_name"));
        duration.setText(song.get("duration"));

        // The row's map must hold an "unlocked" value. The comparison ignores case, so "Locked"
        // also shows the lock icon.
        if (song.get("unlocked").equalsIgnoreCase("unlocked")) {
            lockimg.setImageResource(R.drawable.lockempty);
        } else if (song.get("unlocked").equalsIgnoreCase("locked")) {
            lockimg.setImageResource(R.drawable.lock);
        }

        // Any status other than "Outgoing Call", compared without case, shows the incoming icon.
        if (song.get("status").equalsIgnoreCase("Outgoing Call")) {
            contact_image.setImageResource(R.drawable.outgoing);
        } else {
            contact_image.setImageResource(R.drawable.incoming);
        }
        return v;
    }
}
