/*
 * Lists the recording files found under a folder built from SharedData, with directories first and
 * then the newest files first. It plays the records with one MediaPlayer, and a Handler runnable
 * updates the seek bar and time labels every 100 ms. The options menu switches audio between the
 * speaker and a Bluetooth SCO headset, and offers play/pause, previous and next. The context menu
 * deletes, locks, unlocks or dials a record. List clicks, previous and next all move the shared
 * static MyListAdapter.selected index. A background thread fills in durations and posts adapter
 * refreshes to the UI thread.
 */
package com.ng.ngrecorderfree;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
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
import java.util.List;
import java.util.Set;

public class ListOfRecordes extends ListActivity implements
		SeekBar.OnSeekBarChangeListener, MediaPlayer.OnCompletionListener {
	MyListAdapter adapter;
	/**
	 * Static and rebuilt in every onCreate; indexes into it come from list positions,
	 * MyListAdapter.selected and context-menu positions, so removing an entry shifts every later
	 * index.
	 */
	public static List<Record> recordList;
	/**
	 * Computed once when the class is initialized; each Record's _file_path is appended to it to
	 * get the full path.
	 */
	private static final String MEDIA_PATH = SharedData.getPath()
			+ "/" + SharedData.newfoldername + "/";

	/**
	 * Tracks the headset toggle for this activity instance only; it starts false on every
	 * creation.
	 */
	boolean btOn = false;
	/**
	 * Set only by the play/pause item and cleared by playSong, so it marks a pause the user asked
	 * for, not a stop.
	 */
	private Boolean mp_is_pause;
	private MediaPlayer mp = new MediaPlayer();
	private Handler mHandler = new Handler();
	/**
	 * -1 means nothing has been played yet; list clicks compare against it so that tapping the
	 * current record does not restart it.
	 */
	private int current_record_index;
	private SeekBar recordProgressBar;
	private TextView recordCurrentDurationLabel;
	private TextView recordTotalDurationLabel;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.list_view_recordes);

		current_record_index = -1;
		recordProgressBar = (SeekBar) findViewById(R.id.seekBar1);
		recordCurrentDurationLabel = (TextView) findViewById(R.id.textView1);
		recordTotalDurationLabel = (TextView) findViewById(R.id.textView2);

		// Reset so that previous/next start from "no selection" and the first next plays record 0.
		MyListAdapter.selected = -1;
		mp_is_pause = false;
		recordList = new ArrayList<Record>();
		File Records_Directory = new File(MEDIA_PATH);
		File[] files = Records_Directory.listFiles();
		// Directories sort first and files follow, newest first; the list order fixes which record
		// next and previous reach.
		Arrays.sort(files, filecomparatorByLastModified);
		for (int i = 0; i < files.length; i++) {
			recordList.add(new Record(files[i].getName(),
					getApplicationContext()));
		}

		adapter = new MyListAdapter(this);
		setListAdapter(adapter);

		registerForContextMenu(getListView());
		// Stays disabled until the first update tick enables it in mUpdateTimeTask.
		recordProgressBar.setEnabled(false);

		recordProgressBar.setOnSeekBarChangeListener(this);
		mp.setOnCompletionListener(this);

		// Durations are read off the UI thread; loadDurations hands refreshes back through
		// runOnUiThread.
		Thread thread = new Thread(null, loadDurations);
		thread.start();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The row id is used as the list index, while position is stored as the shared selection.
		String song_path = MEDIA_PATH + recordList.get((int) id)._file_path;

		// Opens the options menu so the playback controls appear on every tap.
		openOptionsMenu();
		v.setSelected(true);

		// Both the selection and the current index change only when a different record is tapped.
		if (current_record_index != (int) id) {
			playSong(song_path);
			MyListAdapter.selected = position;
			current_record_index = (int) id;
		}
	}

	@Override
	public void onDestroy() {
		try {
			if (mp.isPlaying()) {
				mp.stop();
			}
		} catch (Exception e) {
		}
		// Ends the 100 ms refresh loop, which would otherwise keep querying the player after it
		// stops or is released.
		mHandler.removeCallbacks(mUpdateTimeTask);
		// A leave hint runs this too, so the player and the headset link are released only when
		// the screen closes.
		if (isFinishing()) {
			mp.release();
			((AudioManager) getSystemService(Context.AUDIO_SERVICE)).stopBluetoothSco();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back stops playback before the screen closes; every other key goes to the default
			// handling.
			if (mp.isPlaying()) {
				mp.stop();
			}
			super.onBackPressed();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		String[] menuItems = getResources().getStringArray(R.array.menu);

		// Item 2's label is switched by text replacement, so it only changes if the resource
		// string contains these exact words.
		if (!recordList.get(info.position)._isLocked) // need to lock
		{
			menuItems[2] = menuItems[2].replace("Unlock Record", "Lock Record");
		} else {
			menuItems[2] = menuItems[2].replace("Lock Record", "Unlock Record");
		}

		for (int i = 0; i < menuItems.length; i++) {
			// Each item id equals its array index, and onContextItemSelected switches on those ids
			// 0 to 3.
			menu.add(Menu.NONE, i, i, menuItems[i]);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;

		// Looked up on every selection, even for items that do not use Bluetooth.
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		Set<BluetoothDevice> pairedDevices = SharedData.pairedDevices(mBluetoothAdapter);
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		switch (item.getItemId()) {
		case R.id.menu_speaker: {
			if (!audioManager.isSpeakerphoneOn()) {
				audioManager.setBluetoothScoOn(false);
				audioManager.setSpeakerphoneOn(true);
				// Both branches leave the audio mode at MODE_IN_CALL; only the speakerphone flag
				// and the icon differ.
				audioManager.setMode(AudioManager.MODE_IN_CALL);
				item.setIcon(R.drawable.buttongreensmall);
			} else {
				audioManager.setSpeakerphoneOn(false);
				audioManager.setMode(AudioManager.MODE_IN_CALL);
				item.setIcon(R.drawable.buttongreysmall);
			}

			break;
		}
		case R.id.menu_headset: {
			// Toggling needs at least one paired device and an enabled adapter. On routes playback
			// through the headset's link; off releases it.
			if (pairedDevices.size() > 0 && mBluetoothAdapter.isEnabled()) {
				// Even with a paired device and the adapter on, the toggle is refused unless
				// SharedData._BTCheck is true.
				if (SharedData._BTCheck) {
					if (!btOn) {
						btOn = true;
						audioManager.setSpeakerphoneOn(false);
						audioManager.startBluetoothSco();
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
						Toast.makeText(this, "Connect to your headset",
								Toast.LENGTH_SHORT).show();
					}
				}
			} else // No paired devices
			{
				if (RecorderActivityn.enabletoasts) {
					Toast.makeText(this, "Connect your Bluetooth device",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		case R.id.menu_backward: {
			if (RecorderActivityn.enabletoasts) {
				Toast.makeText(this, "Backward", Toast.LENGTH_SHORT).show();
			}
			lastSong();
			break;
		}
		case R.id.menu_playpause: {
			// Pauses only when playing and not already flagged. Otherwise a paused record
			// resumes and the flag is cleared.
			if (mp.isPlaying() && !mp_is_pause) {
				mp_is_pause = true;
				mp.pause();
			} else {
				// Stopped playback, for example after nextSong reaches the end of the list, is not
				// restarted here, because neither branch calls start without the pause flag.
				if (mp_is_pause)
					mp.start();
				mp_is_pause = false;
			}
			break;
		}
		case R.id.menu_forward: {
			if (RecorderActivityn.enabletoasts) {
				Toast.makeText(this, "Forward", Toast.LENGTH_SHORT).show();
			}
			nextSong();
			break;
		}
		default: {
			handled = super.onOptionsItemSelected(item);
			break;
		}
		}
		return handled;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menu_Manager = getMenuInflater();
		// Creating the menu forces the speaker on, and the icons are set to match that state.
		menu_Manager.inflate(R.layout.menu, menu);
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		audioManager.setSpeakerphoneOn(true);
		audioManager.setMode(AudioManager.MODE_IN_CALL);

		menu.findItem(R.id.menu_speaker).setIcon(R.drawable.buttongreensmall);
		menu.findItem(R.id.menu_headset).setIcon(R.drawable.buttongreysmall);
		return true;
	}

	Comparator<? super File> filecomparatorByLastModified = new Comparator<File>() {
		public int compare(File file1, File file2) {
			if (file1.isDirectory()) {
				if (file2.isDirectory()) {
					// Long compareTo with the arguments reversed gives descending order: a file
					// modified at 200 comes before one at 100.
					return Long.valueOf(file2.lastModified()).compareTo(
							file1.lastModified());
				} else {
					return -1;
				}
			} else {
				if (file2.isDirectory()) {
					return 1;
				} else {
					return Long.valueOf(file2.lastModified()).compareTo(
							file1.lastModified());
				}
			}
		}
	};

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Runs the same teardown when the user leaves, for example with Home: playback stops and
		// the refresh loop ends, but the player is kept because the activity is not finishing.
		onDestroy();
	}

	// recordProgressBar onProgressChanged
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	// recordProgressBar onStartTrackingTouch
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Pauses the refresh loop while the user drags, so the timer does not move the thumb back.
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	// recordProgressBar onStopTrackingTouch
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		mHandler.removeCallbacks(mUpdateTimeTask);
		int totalDuration = mp.getDuration();
		// Converts the bar position to milliseconds within the current record's duration.
		int currentPosition = Utilities.progressToTimer_new(
				seekBar.getProgress(), totalDuration);
		// forward or backward to certain seconds
		mp.seekTo(currentPosition);
		// update timer progress again
		updateProgressBar();
	}

	/**
	 * Update timer on seekbar
	 * */
	public void updateProgressBar() {
		// The runnable reposts itself, so this single call starts a loop that runs until
		// removeCallbacks.
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	/**
	 * Periodically refreshes the progress bar and time labels
	 * */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {

			long totalDuration = mp.getDuration();
			long currentDuration = mp.getCurrentPosition();

			// The bar is enabled on the first tick after playback starts.
			recordProgressBar.setEnabled(true);
			// Only the total label depends on playback; the elapsed label and the bar update even
			// while paused.
			if (mp.isPlaying()) {
				// Displaying Total Duration time
				recordTotalDurationLabel.setText(""
						+ Utilities.milliSecondsToTimer(totalDuration));
			}
			// Displaying time completed playing
			recordCurrentDurationLabel.setText(""
					+ Utilities.milliSecondsToTimer(currentDuration));
			// Updating progress bar
			int progress = (int) (Utilities.getProgressPercentage_new(
					currentDuration, totalDuration));

			recordProgressBar.setProgress(progress);
			mHandler.postDelayed(this, 100);
		}
	};

	/**
	 * Registered in onCreate, but playSong replaces it with a listener that advances to the next
	 * record.
	 */
	@Override
	public void onCompletion(MediaPlayer player) {
	}

	// Start playing the recording
	private void playSong(String song_path_plus_name) {

		try {
			// Reset returns the player to an idle state so a new data source can be set after any
			// earlier record; prepare runs synchronously before start.
			mp.reset();
			mp.setDataSource(song_path_plus_name);
			mp.prepare();
			mp.start();
			mp_is_pause = false;

			updateProgressBar();
			// set on completion listener for continues play (play next song up
			// on the list)
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer player) {
					nextSong();
				}
			});

		} catch (IOException ex) {
			// Only IOException is caught; playback then does not start and the refresh loop is not
			// scheduled.
			Log.v(getString(R.string.app_name), ex.getMessage());
		}
	}

/*******************************************
 * from options menu buttons (not context menu)
 *******************************************/

	private void lastSong() {
		// At the first record the index is clamped to 0, and that record is replayed. With no
		// records left there is nothing to go back to.
		if (recordList.isEmpty())
			return;
		MyListAdapter.selected--; // move back

		// For example, with selected at 0 the decrement gives -1, which is clamped back to 0, so
		// the first record is replayed.
		if (MyListAdapter.selected < 0) {
			MyListAdapter.selected = 0;
			current_record_index = MyListAdapter.selected;
			playSong(MEDIA_PATH + recordList.get(MyListAdapter.selected)._file_path);
			
		} else {
			current_record_index = MyListAdapter.selected;
			playSong(MEDIA_PATH + recordList.get(MyListAdapter.selected)._file_path);

			// scroll if needed
			int nFirstPos =( getListView().getFirstVisiblePosition());
			// This gives the child index among the visible rows. For example, selected 5 with
			// first visible 3 gives child 2, and child 3 (the row left behind) is deselected.
			int nWantedPos = MyListAdapter.selected - nFirstPos;
			// The bound allows an index equal to the child count, where getChildAt returns null;
			// the null check below covers that.
			if (nWantedPos >= 0 && nWantedPos <= getListView().getChildCount()) {
				
				View view = getListView().getChildAt(nWantedPos);
				View lastview=getListView().getChildAt(nWantedPos+1);
				if (view != null) {
					if (lastview != null) {
						lastview.setSelected(false);
					}
					view.setSelected(true);
				}
			}
		}
	}

	private void nextSong() {
		// For example, with 4 records and selected at 3, the player stops, the bar is disabled and
		// the selection stays on the last record.
		if (MyListAdapter.selected + 1 >= recordList.size()) {
			recordProgressBar.setEnabled(false);
			mp.stop();
		} else {
			MyListAdapter.selected++;
			current_record_index = MyListAdapter.selected;
			
			playSong(MEDIA_PATH+ recordList.get(MyListAdapter.selected)._file_path);

			// scroll if needed
			int nFirstPos = (getListView().getFirstVisiblePosition());
			int nWantedPos = MyListAdapter.selected - nFirstPos;

			if (nWantedPos >= 0 && nWantedPos <= getListView().getChildCount()) {
				View view = getListView().getChildAt(nWantedPos);
				// Moving forward, the row left behind is the one above, so child nWantedPos - 1 is
				// deselected.
				View lastview=getListView().getChildAt(nWantedPos - 1);
				if (view != null) {
					if (lastview != null) {
						lastview.setSelected(false);
					}
					view.setSelected(true);
				}
			}
		}
	}

/*******************************************
 * End functions from options menu buttons
 *******************************************/
	private Runnable loadDurations = new Runnable() {
		@Override
		public void run() {
			for (int i = 0; i < recordList.size(); i++) {
				Record _rec = recordList.get(i);
				// Rebuilds the folder path from SharedData rather than using MEDIA_PATH, then
				// stores the duration directly on the shared Record.
				_rec._duration = Utilities
						.getmpDuration(SharedData.getPath() + "/"
								+ SharedData.newfoldername + "/"
								+ _rec._file_path);
				
				// Refreshes after records 0, 15, 30 and so on, so durations appear in batches
				// while loading continues.
				if (i % 15 == 0) {
					try {
						Thread.sleep(3);
						runOnUiThread(notifyChanged);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			
			// The final refresh covers records loaded after the last multiple of 15.
			runOnUiThread(notifyChanged);
		}
	};

	private Runnable notifyChanged = new Runnable() {
		@Override
		public void run() {
			adapter.notifyDataSetChanged();
			// Forces the visible rows to rebind so that new durations and names are shown.
			getListView().invalidateViews();
		}
	};

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo infoadapter = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();

		// Ids are the indices given in onCreateContextMenu: 0 is a message only, 1 deletes, 2
		// locks or unlocks, 3 dials.
		final int menuItemIndex = item.getItemId();
		final int position = infoadapter.position;
		final Record _record = recordList.get(position);

		switch (menuItemIndex) {
		case 0: {
			Toast.makeText(getBaseContext(),
					"Available only in the PRO Version", Toast.LENGTH_LONG)
					.show();
			break;
		}
		case 1: { // Delete
			AlertDialog.Builder adb = new AlertDialog.Builder(
					ListOfRecordes.this);
			adb.setTitle("Delete?");
			adb.setMessage("Are you sure you want to delete record - "
					+ _record._file_path + " " + _record._name);
			adb.setNegativeButton("No", null);
			adb.setPositiveButton("Yes", new AlertDialog.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					// A locked record is never deleted; only an unlocked one has its file deleted
					// and its list entry removed.
					if (!_record._isLocked) // this file is not locked so we are
											// allowed to remove
					{
						File file = new File(MEDIA_PATH + _record._file_path);
						file.delete();
						recordList.remove(position);
						if (RecorderActivityn.enabletoasts) {
							Toast.makeText(ListOfRecordes.this,
									"Deleting file..", Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						if (RecorderActivityn.enabletoasts) {
							Toast.makeText(ListOfRecordes.this,
									"File is LOCKED - Did not deleted!",
									Toast.LENGTH_SHORT).show();
						}
					}

					adapter.notifyDataSetChanged();
					getListView().invalidateViews();
				}
			});
			adb.show();
			break;
		}
		case 2: { // lock or unlock
			final File file = new File(MEDIA_PATH + _record._file_path);
			String ext = _record._file_path;

			// Takes the last three characters as the extension, so "a.amr" gives "amr" and locking
			// renames it to "a Locked.amr".
			ext = ext.substring(ext.length() - 3);

			if (!_record._isLocked) // need to lock
			{

				File to = new File(MEDIA_PATH, _record._file_path.replace("."
						+ ext, " Locked." + ext));
				file.renameTo(to);
				// The stored name follows the rename so that later playback, delete and unlock use
				// the new file name.
				_record._file_path = to.getName();
				_record._isLocked = true;
				if (RecorderActivityn.enabletoasts) {
					Toast.makeText(ListOfRecordes.this, "File is Locked",
							Toast.LENGTH_SHORT).show();
				}
				adapter.notifyDataSetChanged();
				getListView().invalidateViews();
			} else { // need to unlock

				// Locking happens at once, but unlocking asks for confirmation first.
				AlertDialog.Builder unlockQ = new AlertDialog.Builder(
						ListOfRecordes.this);
				unlockQ.setTitle("Remove Lock?");
				unlockQ.setMessage("Are you sure you want to remove the Lock? This might cause the record to be deleted");
				unlockQ.setNegativeButton("No", null);
				unlockQ.setPositiveButton("Yes",
						new AlertDialog.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Removes " Locked" from the name, so "a Locked.amr" becomes
								// "a.amr".
								File to = new File(MEDIA_PATH,
										_record._file_path.replace(" Locked",
												""));
								file.renameTo(to);
								_record._file_path = to.getName();
								_record._isLocked = false;
								if (RecorderActivityn.enabletoasts) {
									Toast.makeText(ListOfRecordes.this,
											"File is Unlocked",
											Toast.LENGTH_SHORT).show();
								}
								adapter.notifyDataSetChanged();
								getListView().invalidateViews();
							}
						});
				unlockQ.show();
			}

			break;
		}
		case 3: { // call number
			AlertDialog.Builder unlockQ = new AlertDialog.Builder(
					ListOfRecordes.this);
			unlockQ.setTitle("Place a call?");
			unlockQ.setMessage("Are you sure you want to dial to "
					+ _record._phoneNumber + " ?");
			unlockQ.setNegativeButton("No", null);
			unlockQ.setPositiveButton("Yes",
					new AlertDialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// "Unknown" in any letter case counts as no number; any other value is
							// trimmed and dialed with ACTION_CALL, which places the call directly.
							if (_record._phoneNumber
									.equalsIgnoreCase("Unknown")) {
								Toast.makeText(ListOfRecordes.this,
										"There is no number to dial...",
										Toast.LENGTH_SHORT).show();
							} else {
								String number = "tel:"
										+ _record._phoneNumber.trim();
								Intent callIntent = new Intent(
										Intent.ACTION_CALL, Uri.parse(number));

								startActivity(callIntent);
							}
						}
					});
			unlockQ.show();
			break;
		}
		}
		// Reports the item as handled for every id, including ids that match no case.
		return true;
	}
}
