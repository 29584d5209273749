/*
 * Lists the audio recordings in the recordings folder and plays them with a seek bar and player
 * controls in the options menu. BindAllSongs fills two lists that share indexes, records with the
 * file names and songsList with one row map per file, and the context menu changes both when it
 * deletes, locks or unlocks a record. Playback state lives in currentPosition, counter and paused,
 * and a handler task polls the player every 100 ms to move the seek bar. The options menu sends
 * audio to the speaker or a Bluetooth headset, and onDestroy sets the audio mode back to normal.
 */
package com.ng.ngrecorderfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ListRecords extends Activity implements MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {
	
	/**
	 * Keys of each row map in songsList; KEY_LOCK holds "locked" or "unlocked", and the delete and
	 * lock actions read that value.
	 */
	static final String KEY_STATUS = "status", KEY_NAME = "file_name", KEY_NUMBER = "contact_name", KEY_TIME = "time", KEY_DATE = "date", KEY_DURATION = "duration", KEY_THUMB = "thumb_contact", KEY_LOCK = "unlocked";
	ListView list;
	Adapter adapter;
	int counter = 0;
	boolean paused = false;
	Boolean isPressed = false;
	int countpress = 0;
	private SeekBar recordProgressBar;
	private TextView recordCurrentDurationLabel;
	private TextView recordTotalDurationLabel;
	/**
	 * Used only by onCompletion, to wrap back to 0 after the last record.
	 */
	private int currentrecordIndex = 0;
	private Handler mHandler = new Handler();
	private Utilities utils;
	private List<String> records = new ArrayList<String>();
	/**
	 * Static, so the folder path is built once, when the class loads, from SharedData's values at
	 * that moment.
	 */
	private static final String MEDIA_PATH = SharedData.getPath() + "/" + SharedData.newfoldername + "/";
	/**
	 * Row maps, index-aligned with records; every removal or rename must update both lists at the
	 * same index.
	 */
	ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();

	private MediaPlayer mp = new MediaPlayer();
	private int currentPosition = 0;
	boolean btOn = false;

	/**
	 * Reschedules itself every 100 ms until onStartTrackingTouch, onStopTrackingTouch or onDestroy
	 * removes it. The total label is written only while the player is playing, so a paused record
	 * keeps its last total.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			long totalDuration = mp.getDuration();
			long currentDuration = mp.getCurrentPosition();

			recordProgressBar.setEnabled(true);

			if (mp.isPlaying()) {
				recordTotalDurationLabel.setText("" + Utilities.milliSecondsToTimer(totalDuration));
			}
			recordCurrentDurationLabel.setText("" + Utilities.milliSecondsToTimer(currentDuration));

			int progress = utils.getProgressPercentage(currentDuration, totalDuration);
			recordProgressBar.setProgress(progress);

			mHandler.postDelayed(this, 100);
		}
	};

	/**
	 * Folders sort before files, and within each group newer lastModified comes first. For
	 * example, two files changed at times 200 and 100 sort as 200, then 100, because the
	 * comparison is made with the arguments swapped.
	 */
	Comparator<? super File> filecomparatorByLastModified = new Comparator<File>() {
		public int compare(File file1, File file2) {
			if (file1.isDirectory()) {
				if (file2.isDirectory()) { // both are folders: newest first
					return Long.valueOf(file2.lastModified()).compareTo(
							file1.lastModified());
				} else { // file2 is a file, so file1 must be on top
					return -1;
				}
			} else {
				if (file2.isDirectory()) { // file1 is a file, but file2 is a
											// folder: file2 must be on top
					return 1;
				} else { // both files are 'normal' files
					return Long.valueOf(file2.lastModified()).compareTo(
							file1.lastModified());
				}
			}
		}
	};
	private Runnable returnRes = new Runnable() {
		public void run() {

		}
	};
	
    /**
     * Back stops any playing record before leaving and returns true, so the key counts as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  
    {
        if (keyCode == KeyEvent.KEYCODE_BACK) 
        {
        	if(mp.isPlaying())
            	mp.stop();
            super.onBackPressed();
            return true;
        } 
        else 
        	return super.onKeyDown(keyCode, event);
    }
	
    @Override
    protected void onUserLeaveHint() {
    	super.onUserLeaveHint();
    	onDestroy();
    }

	/**
	 * BindAllSongs runs before the seek bar is set up, so the bar starts disabled. The update task
	 * enables it on its first run.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report);

		recordProgressBar = (SeekBar) findViewById(R.id.seekBar1);
		recordCurrentDurationLabel = (TextView) findViewById(R.id.textView1);
		recordTotalDurationLabel = (TextView) findViewById(R.id.textView2);

		BindAllSongs();
		
		recordProgressBar.setEnabled(false);
		recordProgressBar.setOnSeekBarChangeListener(this);
		mp.setOnCompletionListener(this);
	}
	
	/**
	 * The list is built only when the folder holds at least one file that FilterAudioFiles
	 * accepts. It then walks every entry in the folder, not only the filtered ones.
	 */
	public void BindAllSongs() {
		utils = new Utilities();

		File fileListBeforeFiltering = new File(MEDIA_PATH);
		if (fileListBeforeFiltering
				.listFiles(new FilterAudioFiles()).length > 0) { // Check to see
																	// if the
																	// folder
																	// has any
																	// audio
																	// files
			File[] fileList = fileListBeforeFiltering.listFiles();// Copy the
																	// file
																	// list to
																	// the fileList
																	// variable.
			Arrays.sort(fileList, filecomparatorByLastModified);// Sort files by
																// date
			for (int i = 0; i < fileList.length; i++) {

				File file = fileList[i];

				// Empty files are deleted and left out of both lists, so indexes stay aligned.
				if (file.length() == 0) {
					file.delete();
				} else {
					HashMap<String, String> map = new HashMap<String, String>();
					long totalDuration = getmpDuration(file.getPath());

					map.put(KEY_STATUS, getCallType(file.getName()));
					map.put(KEY_NAME, file.getName());
					map.put(KEY_NUMBER, getContactName(getNumber(file
							.getName())));
					map.put(KEY_TIME, "10:11");
					map.put(KEY_DATE, "28/11/12");
					map.put(KEY_DURATION, ""
							+ Utilities.milliSecondsToTimer(totalDuration));
					map.put(KEY_THUMB, "Contact Picture");
					// A record's lock state comes only from its name: any file name containing
					// "Locked" is shown as locked.
					if (file.getName().contains("Locked")) {
						map.put(KEY_LOCK, "locked");
					} else {
						map.put(KEY_LOCK, "unlocked");
					}
					songsList.add(map);
					records.add(file.getName());
				}
			}
			list = (ListView) findViewById(R.id.list);
			adapter = new Adapter(this, songsList);
			list.setAdapter(adapter);
			
			registerForContextMenu(list);

			// A tap stores the row in currentPosition, which play/pause, forward and backward then
			// use. openOptionsMenu brings up the player controls.
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent,
						View view, int position, long id) {
					// getting listitem index
					currentPosition = position;
					// This is done just to track index

					view.setSelected(true);

					if (view.isSelected()) {
						playSong(MEDIA_PATH + records.get(position));
						isPressed = true;
					} else {
						pauseSong(MEDIA_PATH + records.get(position));
						isPressed = false;
					}
					openOptionsMenu();
				}
			});
		}
	}

	
	/**
	 * Item ids equal their index in the menu string array, and onContextItemSelected switches on
	 * that index. Entry 2 is relabelled to match the row's current lock state.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		if (v.getId() == R.id.list) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

			String contactnum = getNumber(records.get(info.position));

			menu.setHeaderTitle(records.get(info.position) + " " + getContactName(contactnum));
			
			String[] menuItems = getResources().getStringArray(R.array.menu);
			if(songsList.get(info.position).get(KEY_LOCK).equalsIgnoreCase("unlocked")){
				menuItems[2]= menuItems[2].replace("Unlock Record", "Lock Record");
			} else {
				menuItems[2]= menuItems[2].replace("Lock Record", "Unlock Record");
			}
			
			for (int i = 0; i < menuItems.length; i++) {
				menu.add(Menu.NONE, i, i, menuItems[i]);
			}
		}
	}

	/**
	 * Cases 0 to 3 follow the order of the menu string array: a notice, delete, lock or unlock,
	 * and dial.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
	  final AdapterView.AdapterContextMenuInfo infoadapter = (AdapterView.AdapterContextMenuInfo) item
              .getMenuInfo();
		final int menuItemIndex = item.getItemId();
		String[] menuItems = getResources().getStringArray(R.array.menu);
		String menuItemName = menuItems[menuItemIndex];
		String listItemName = records.get(infoadapter.position);

		switch (menuItemIndex) {
		case 0: {
			Toast.makeText(getBaseContext(), "Available only in the PRO Version",Toast.LENGTH_LONG).show();
			break;
		}
		case 1: {
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle("Delete?");

			final int positionToRemove = infoadapter.position;
			String contactnum = getNumber(records.get(positionToRemove));
			adb.setMessage("Are you sure you want to delete record - "+ records.get(positionToRemove) + " " + getContactName(contactnum));
			adb.setNegativeButton("No", null);
			adb.setPositiveButton("Yes",new AlertDialog.OnClickListener() {
				// Only an unlocked record is deleted from disk and from both lists at the same
				// index. A locked one is kept. When the last record is gone the activity finishes.
				public void onClick(DialogInterface dialog, int which) {
					if(songsList.get(positionToRemove).get(KEY_LOCK).equalsIgnoreCase("unlocked")){
						File file = new File(MEDIA_PATH+records.get(positionToRemove));
						file.delete();
						songsList.remove(positionToRemove);
						records.remove(positionToRemove);
						if (RecorderActivityn.enabletoasts) {
							Toast.makeText(ListRecords.this, "Deleting file..",Toast.LENGTH_SHORT).show();
						}
					}else if(songsList.get(positionToRemove).get(KEY_LOCK).equalsIgnoreCase("locked")){
						if (RecorderActivityn.enabletoasts) {
							Toast.makeText(ListRecords.this, "File is LOCKED - Did not deleted!",Toast.LENGTH_SHORT).show();
						}
					}
					adapter.notifyDataSetChanged();
					list.invalidateViews();
					if(records.isEmpty()) {
						finish();
					}
				}
			});
			adb.show();
			break;
		}
		// Locking renames the file by putting " Locked" before its extension. For "123 Out.amr",
		// ext is "amr" and the new name is "123 Out Locked.amr". The row map is rebuilt from the
		// new name.
		case 2: {
			int position = infoadapter.position;
			File file = new File(MEDIA_PATH+records.get(position));
			HashMap<String, String> map = new HashMap<String, String>();
			long totalDuration = getmpDuration(file.getPath());
			if(songsList.get(position).get(KEY_LOCK).equalsIgnoreCase("unlocked")){
				String ext = records.get(position);
				// Takes the last three characters as the extension, so a longer extension is not
				// split where the dot is.
				ext = ext.substring(ext.length()-3);
				File to =new File(MEDIA_PATH,records.get(position).replace("."+ext, " Locked."+ext));
				   file.renameTo(to);
				   records.set(position, records.get(position).replace("."+ext, " Locked."+ext));

					map.put(KEY_STATUS, getCallType(records.get(position)));
					map.put(KEY_NAME, records.get(position));
					map.put(KEY_NUMBER, getContactName(getNumber(records.get(position))));
					map.put(KEY_TIME, "10:11");
					map.put(KEY_DATE, "28/11/12");
					map.put(KEY_DURATION, ""
							+ Utilities.milliSecondsToTimer(totalDuration));
					map.put(KEY_THUMB, "Contact Picture");
					map.put(KEY_LOCK, "locked");
					if (RecorderActivityn.enabletoasts) {
						Toast.makeText(ListRecords.this, "File is Locked",Toast.LENGTH_SHORT).show();
					}
					   songsList.set(position, map);
					   adapter.notifyDataSetChanged();
					   list.invalidateViews();
				
			}else if(songsList.get(position).get(KEY_LOCK).equalsIgnoreCase("locked")){
				// Unlocking asks first, then removes " Locked" from the name on disk and in
				// records, and rebuilds the row as unlocked.
				AlertDialog.Builder unlockQ=new AlertDialog.Builder(this);
				unlockQ.setTitle("Remove Lock?");
				unlockQ.setMessage("Are you sure you want to remove the Lock? This might cause the record to be deleted");
				unlockQ.setNegativeButton("No",null);
				unlockQ.setPositiveButton("Yes",new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						File file = new File(MEDIA_PATH+records.get(position));
						HashMap<String, String> map = new HashMap<String, String>();
						long totalDuration = getmpDuration(file.getPath());
						String ext = records.get(position);
						ext = ext.substring(ext.length()-3);
						File to =new File(MEDIA_PATH,records.get(position).replace(" Locked", ""));
						   file.renameTo(to);
						   records.set(position, records.get(position).replace(" Locked", ""));

							map.put(KEY_STATUS, getCallType(records.get(position)));
							map.put(KEY_NAME, records.get(position));
							map.put(KEY_NUMBER, getContactName(getNumber(records.get(position))));
							map.put(KEY_TIME, "10:11");
							map.put(KEY_DATE, "28/11/12");
							map.put(KEY_DURATION, ""
									+ Utilities.milliSecondsToTimer(totalDuration));
							map.put(KEY_THUMB, "Contact Picture");
							map.put(KEY_LOCK, "unlocked");
							if (RecorderActivityn.enabletoasts) {
								Toast.makeText(ListRecords.this, "File is Unlocked",Toast.LENGTH_SHORT).show();
							}
							   songsList.set(position, map);
							   adapter.notifyDataSetChanged();
							   list.invalidateViews();
					}
				});
				unlockQ.show();
			}
			break;
		}
		// Dials the text before the first space of the file name. A number of "Unknown" shows a
		// notice instead of starting a call.
		case 3: {
			AlertDialog.Builder unlockQ=new AlertDialog.Builder(this);
			unlockQ.setTitle("Place a call?");
			unlockQ.setMessage("Are you sure you want to dial to "+getNumber(records.get(infoadapter.position))+" ?");
			unlockQ.setNegativeButton("No",null);
			unlockQ.setPositiveButton("Yes",new AlertDialog.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
					if(getNumber(records.get(infoadapter.position)).equalsIgnoreCase("Unknown")){
						Toast.makeText(ListRecords.this, "There is no number to dial...", Toast.LENGTH_SHORT).show();
					} else {
						String number = "tel:" + getNumber(records.get(infoadapter.position)).trim();
				        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(number));
				        startActivity(callIntent);
					}
					
					
					
				}
			});
			unlockQ.show();
			break;
		}
		}

		return true;
	}

	/**
	 * Reset, set the source, prepare and start must run in this order on the shared player.
	 * counter becomes 1 even when loading fails, so the next play/pause press takes the pause
	 * branch.
	 */
	private void playSong(String songPath) { // Playing song
		try {
			mp.reset();
			mp.setDataSource(songPath);
			mp.prepare();
			mp.start();
			updateProgressBar();
			// This listener replaces the one set in onCreate. From now on, when a record finishes,
			// playback moves on through nextSong.
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() { // check for
																	// song is
																	// ended or
																	// not
				public void onCompletion(MediaPlayer player) {
					// play rec in order
					nextSong();
				}
			});
		} catch (IOException e) {
			Log.v(getString(R.string.app_name), e.getMessage());
		}
		counter = 1;
	}
	
	@Override
    protected void onDestroy()
    {
            super.onDestroy();
            // The polling task is removed first so it stops reading the player before the player
            // is stopped or released.
            mHandler.removeCallbacks(mUpdateTimeTask);
                if(mp.isPlaying()){
                	mp.stop();
                	AudioManager audioManager= (AudioManager) getSystemService(AUDIO_SERVICE);
                	audioManager.setSpeakerphoneOn(false);
                	audioManager.setMode(AudioManager.MODE_NORMAL);
                }
                // Restores MODE_NORMAL, undoing the MODE_IN_CALL that onCreateOptionsMenu set for
                // playback, and releases the headset link.
                AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
				audioManager.setMode(AudioManager.MODE_NORMAL);
				audioManager.stopBluetoothSco();
				// A leave hint runs this before finishing, so the player is released only on the
				// call that comes with the finish.
				if (isFinishing())
					mp.release();
                finish();
    }

	/**
	 * counter 0 sends the next play/pause press to the resume-or-load branch.
	 */
	private void pauseSong(String songPath) {
		counter = 0;
		// Only a record that was playing is left paused, ready to resume.
		paused = mp.isPlaying();
		if (mp.isPlaying() && mp != null) {
			mp.pause();
		}
	}

	/**
	 * Past the end, the seek bar is disabled, the player stops and the position is held at the
	 * last index. With 3 records at index 2, the position goes to 3, which is at least 3, so
	 * playback stops and the position is set back to 2.
	 */
	private void nextSong() {
		// check if next song is there or not
		currentPosition = currentPosition + 1;
		if (currentPosition >= records.size()) { // past the last record: stop
			recordProgressBar.setEnabled(false);
			mp.stop();
			currentPosition = records.size() - 1;
		} else {
			playSong(MEDIA_PATH + records.get(currentPosition));
			
			// A ListView child index is the list position minus the first visible position. If the
			// first visible row is 4 and currentPosition is 6, child 2 is highlighted and child 1
			// is cleared. Rows off screen are skipped, and a null child is guarded.
			int nFirstPos= list.getFirstVisiblePosition ();
			int nWantedPos= currentPosition - nFirstPos;

			if ( nWantedPos < 0 || nWantedPos > list. getChildCount())
			     return;
			 
			View view= list. getChildAt(nWantedPos);
			View lastview= list. getChildAt(nWantedPos-1);
			if(view != null) {
			  if (lastview != null) {
			    lastview.setSelected(false);
			  }
			  view.setSelected(true);
			}
		}
	}

	/**
	 * Going back from index 0 stays at 0 and replays the first record without changing the
	 * highlight.
	 */
	private void lastSong() {
		// check if previous song is there or not
		currentPosition = currentPosition - 1;
		if (currentPosition < 0) { // before the first record: replay the first one
			currentPosition = 0;
			playSong(MEDIA_PATH + records.get(currentPosition));
		} else {
			playSong(MEDIA_PATH + records.get(currentPosition));
			
			int nFirstPos= list.getFirstVisiblePosition ();
			int nWantedPos= currentPosition - nFirstPos;

			if ( nWantedPos < 0 || nWantedPos > list. getChildCount())
			     return;
			 
			View view= list. getChildAt(nWantedPos);
			// When moving backward, the row after the new one is the one to clear.
			View lastview= list. getChildAt(nWantedPos+1);
			if(view != null) {
			  if (lastview != null) {
			    lastview.setSelected(false);
			  }
			  view.setSelected(true);
			}
		}
	}

	/**
	 * Each time the menu is built, the speaker is turned on with MODE_IN_CALL. The icons are set
	 * to match: speaker green, headset grey.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) { // The method that displays
													// the popup.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.layout.menu, menu);

		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		audioManager.setSpeakerphoneOn(true);
		audioManager.setMode(AudioManager.MODE_IN_CALL);
		
		menu.findItem(R.id.menu_speaker).setIcon(R.drawable.buttongreensmall);
		menu.findItem(R.id.menu_headset).setIcon(R.drawable.buttongreysmall);
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The paired devices are looked up on every menu press, even though only the headset item
		// uses them.
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		Set<BluetoothDevice> pairedDevices = SharedData.pairedDevices(mBluetoothAdapter);
		AudioManager audioManager;
		
		switch (item.getItemId()) {
		case R.id.menu_speaker:
			audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
	        // Each press flips speakerphone and sets the icon to match. The mode stays
	        // MODE_IN_CALL either way.
	        if(audioManager.isSpeakerphoneOn()){
	        	audioManager.setSpeakerphoneOn(false);
	        	audioManager.setMode(AudioManager.MODE_IN_CALL);
	        	item.setIcon(R.drawable.buttongreysmall);
	        } else {
	        	audioManager.setSpeakerphoneOn(true);
	        	audioManager.setMode(AudioManager.MODE_IN_CALL);
	        	item.setIcon(R.drawable.buttongreensmall);
	        }
			return true;

		case R.id.menu_backward:
			if (RecorderActivityn.enabletoasts) {
				Toast.makeText(this, "Backward", Toast.LENGTH_SHORT).show();
			}
			lastSong();
			return true;

		case R.id.menu_playpause:
			// With counter 0, a paused record is resumed with start; otherwise the current record
			// is loaded.
			if (counter == 0) {
				if (mp != null && paused) {
					if (RecorderActivityn.enabletoasts) {
						Toast.makeText(this, "Play", Toast.LENGTH_SHORT).show();
					}
					mp.start();
					counter = 1;
				} else {
					if (RecorderActivityn.enabletoasts) {
						Toast.makeText(this, "Play", Toast.LENGTH_SHORT).show();
					}
					playSong(MEDIA_PATH + records.get(currentPosition));
				}
			} else if (counter == 1) {
				if (RecorderActivityn.enabletoasts) {
					Toast.makeText(this, "Pause", Toast.LENGTH_SHORT).show();
				}
				pauseSong(MEDIA_PATH + records.get(currentPosition));
			}
			return true;

		case R.id.menu_forward:
			if (RecorderActivityn.enabletoasts) {
				Toast.makeText(this, "Forward", Toast.LENGTH_SHORT).show();
			}
			nextSong();
			return true;
		case R.id.menu_headset:
			// Needs at least one paired device and an enabled adapter. startBluetoothSco runs on
			// every such press, before SharedData._BTCheck is checked.
			if (pairedDevices.size() > 0 && mBluetoothAdapter.isEnabled()) {
				audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
				audioManager.startBluetoothSco();
				// btOn flips on each press, and the icon follows it: green when set, grey when
				// cleared. Set routes playback through the headset's link; cleared releases it.
				if (SharedData._BTCheck) {
					if (btOn != true) {
					btOn = true;
					audioManager.setSpeakerphoneOn(false);
					audioManager.setBluetoothScoOn(true);
					audioManager.setMode(AudioManager.MODE_IN_CALL);
					item.setIcon(R.drawable.buttongreensmall);
					} else {
						btOn = false;
						audioManager.setBluetoothScoOn(false);
						audioManager.stopBluetoothSco();
						audioManager.setSpeakerphoneOn(true);
						audioManager.setMode(AudioManager.MODE_IN_CALL);
						item.setIcon(R.drawable.buttongreysmall);
					}
				} else {
					if (RecorderActivityn.enabletoasts) {
						Toast.makeText(this, "Connect to your headset", Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				if (RecorderActivityn.enabletoasts) {
					Toast.makeText(this, "Connect your Bluetooth device", Toast.LENGTH_SHORT).show();
				}
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Opens a throwaway player only to read the length, then releases it. Errors from
	 * setDataSource or prepare are caught, and getDuration is still called. Being static, it needs
	 * no activity instance.
	 */
	public static int getmpDuration(String filePath) {
		String TAG = "ListRecords";
		Log.v(TAG, "getDuration - " + filePath);
		MediaPlayer mp = new MediaPlayer();
		try {
			mp.setDataSource(filePath);
			mp.prepare();
		} catch (Exception e) {
		}
		int duration = mp.getDuration();
		Log.v(TAG, "Duration " + duration);
		mp.release();
		Log.v(TAG, "release");
		return duration;
	}

	public void updateProgressBar() {
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromTouch) {
	}

	/**
	 * Stops the polling task so it does not move the thumb while the user drags it.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Converts the dragged progress into a time within the current record through Utilities,
		// seeks there and restarts the polling.
		mHandler.removeCallbacks(mUpdateTimeTask);
		int totalDuration = mp.getDuration();
		int currentPosition = utils.progressToTimer(seekBar.getProgress(),totalDuration);

		mp.seekTo(currentPosition);

		updateProgressBar();
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		// Walks currentrecordIndex up to the last index and then resets it to 0.
		if (currentrecordIndex < (records.size() - 1)) {
			playSong(MEDIA_PATH + records.get(currentPosition) + 1);
			currentrecordIndex = currentrecordIndex + 1;
		} else {
			playSong(MEDIA_PATH + records.get(currentPosition));
			currentrecordIndex = 0;
		}
	}
	
	/**
	 * The type depends only on whether "Out" appears anywhere in the name. "123 Out.amr" gives
	 * "Outgoing Call", and any name without "Out" gives "Incoming Call".
	 */
	private String getCallType(String filename) {
		if (filename.contains("Out") ) 
			 return "Outgoing Call";
		else
			 return "Incoming Call";
	}
	
	/**
	 * The number is the text before the first space. "123 Out.amr" gives "123", and a name with no
	 * space gives the whole name.
	 */
	private String getNumber(String filename) {
		return filename.split(" ")[0];
	}
	
	/**
	 * On ECLAIR and later it queries the contacts phone_lookup table for display_name; earlier
	 * versions use the older contacts filter with the name column. The number is URL-encoded and
	 * added to the path. It returns the first match, or an empty string when nothing matches.
	 */
	public String getContactName(String phoneNumber) {
	    Uri uri;
	    String[] projection;
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
	    	uri = Uri.parse("content://com.android.contacts/phone_lookup");
	        projection = new String[] {
	            "display_name"};
	    } else {
	        uri = Uri.parse("content://contacts/phones/filter");
	        projection = new String[] {
	            "name"};
	    }
	    Uri u = Uri.withAppendedPath(uri,Uri.encode(phoneNumber));
	    Cursor c = getContentResolver().query(u,projection, null, null, null);
	    String contactName = "";
	    if(c.moveToFirst())
	        contactName= c.getString(0);
	    c.close();
	    return contactName;
	}
}
