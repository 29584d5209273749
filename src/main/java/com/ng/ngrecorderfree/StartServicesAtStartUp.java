/*
 * Receives broadcasts and, on each one, turns call recording on or off from the "isSwitch" flag in
 * the default preferences. For an outgoing call the dialled number comes with the broadcast and is
 * saved under "outnum" first. Start_CallRec and Stop_CallRec share the static phoneStateListener
 * intent, so a stop uses the intent that an earlier start built.
 */
package com.ng.ngrecorderfree;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

public class StartServicesAtStartUp extends BroadcastReceiver {

	public static Intent phoneStateListener;
	Boolean isSwitch = false;
	SharedPreferences prefsDefault;
	BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	SharedPreferences prefseditor;

	@Override
	public void onReceive(Context context, Intent intent) {

		android.util.Log.d("DEBUG", "com.ng.recorder Initiated...");
		//Getting Number of Outgoing Calls.
		String phonenumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);

		// Only broadcasts carrying EXTRA_PHONE_NUMBER have a number. All others skip the save.
		if (phonenumber!=null)
				{
					prefseditor = PreferenceManager.getDefaultSharedPreferences(context);
					SharedPreferences.Editor editoroutnum = prefseditor.edit();
					editoroutnum.putString("outnum",phonenumber);
					editoroutnum.commit();
				}
		
		prefsDefault = PreferenceManager.getDefaultSharedPreferences(context);
		isSwitch = prefsDefault.getBoolean("isSwitch", false);

		if (isSwitch) {
			Start_CallRec(context);
			
		} else if (!isSwitch) {
			
			Stop_CallRec(context);
		}

	}

	public static void Start_CallRec(Context context) {

		// If SharedData._Started is already true, the service is not started again. The toast,
		// shown only when RecorderActivityn.enabletoasts is set, reports that recording is on.
		if (!SharedData._Started) {

			SharedData._Stoprecording=false;
			
			phoneStateListener = new Intent(context,
					CallStateListenerService.class);
			phoneStateListener.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			context.startService(phoneStateListener);

			android.util.Log.d("DEBUG", "com.ng.recorder Call Recorder Started... ");
		} else {

			if (RecorderActivityn.enabletoasts)
				Toast.makeText(context, "Auto Call Recording is ON",
						Toast.LENGTH_SHORT).show();
		}

	}

	public static void Stop_CallRec(Context context) {

		// The service is stopped only while _Started is true. Otherwise the toast reports that
		// recording is already off.
		if (SharedData._Started) {

			context.stopService(phoneStateListener);

			SharedData._Stoprecording=true;
			
			android.util.Log.d("DEBUG", "com.ng.recorder Call Recorder Stopped... ");
		} else {

			if (RecorderActivityn.enabletoasts)
				Toast.makeText(context, "Auto Call Recording is OFF",
						Toast.LENGTH_SHORT).show();
		}

	}

}
