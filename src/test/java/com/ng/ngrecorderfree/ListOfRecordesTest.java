/*
 * Exercises the ListOfRecordes screen over two fixture recordings: an incoming one from a contact
 * and a newer outgoing one. The tests cover row contents, tap and menu playback, the seek bar,
 * audio routing, and the lock, delete and call context items. The static helpers are reused by
 * ListRecordsTest and CallStateListenerServiceTest: the fixture, headset connection, list layout,
 * context-menu pick, dialog confirmation, and row text and image lookup. The activity's private
 * mp, mHandler and mUpdateTimeTask are read by reflection to inspect the player and its progress
 * updater.
 */
package com.ng.ngrecorderfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.providers.contacts.ContactsProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Collections;
import java.util.function.IntConsumer;

@RunWith(RobolectricTestRunner.class)
public class ListOfRecordesTest {

	Application app = RuntimeEnvironment.getApplication();
	File folder = new File(SharedData.getPath(), "NGrecorder");
	/**
	 * The names follow "<number> In|Out <rest>.amr", which is what getCallType and the number
	 * column read.
	 */
	File incoming = new File(folder, "0501234567 In a.amr"), outgoing = new File(folder, "0529999999 Out b.amr");
	ActivityController<ListOfRecordes> controller;
	ListOfRecordes activity;

	@Before
	public void setUp() throws Exception {
		// 61,000 ms is formatted as "1:01".
		twoRecordsOneContact(app, incoming, outgoing, 61_000);
		controller = Robolectric.buildActivity(ListOfRecordes.class).setup();
		activity = controller.get();
	}

	/**
	 * Two records in an emptied folder, the outgoing one newer; the incoming number is a contact,
	 * and the player reads every file as the given length.
	 */
	static void twoRecordsOneContact(Application app, File incoming, File outgoing, int length) throws IOException {
		RecorderActivitynTest.clear(incoming.getParentFile());
		// The outgoing file gets the later modification time, so it is listed first.
		RecorderActivitynTest.write(incoming, 1_000_000_000_000L);
		RecorderActivitynTest.write(outgoing, 1_500_000_000_000L);
		// Registering the contacts provider under its authority lets the phone lookup find "Dana"
		// for 0501234567. The outgoing number has no contact and shows as itself.
		Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
		ContentValues contact = new ContentValues();
		contact.put("number", "0501234567");
		contact.put("display_name", "Dana");
		app.getContentResolver().insert(Uri.parse("content://com.android.contacts/contacts"), contact);
		// Every data source reports the given length, so all durations and percents are
		// predictable.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(length, 0));
	}

	@Test
	public void rowsShowNewestFirstWithTypeNameLockAndDuration() throws Exception {
		// Durations are filled in while the test thread sleeps, with "Loading..." shown until
		// then. The loop polls for up to 500 × 10 ms = 5 s, then waits 100 ms more and idles the
		// looper so the rows rebind with the final text.
		for (int i = 0; i < 500 && ListOfRecordes.recordList.get(1)._duration.equals("Loading..."); i++)
			Thread.sleep(10);
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();

		View first = row(0), second = row(1);
		assertEquals("Outgoing Call", text(first, R.id.title));
		assertEquals("0529999999", text(first, R.id.textView12));
		assertEquals("0529999999 Out b.amr", text(first, R.id.artist));
		assertEquals(R.drawable.outgoing, resId(first, R.id.list_image));
		assertEquals(R.drawable.lockempty, resId(first, R.id.imagelock));
		assertEquals("1:01", text(first, R.id.duration));
		assertEquals("Incoming Call", text(second, R.id.title));
		assertEquals("Dana", text(second, R.id.textView12));
		assertEquals(R.drawable.incoming, resId(second, R.id.list_image));
	}

	@Test
	public void tappingARowPlaysItAndTheMenuControlsPlayback() {
		// mp is read by reflection because the activity exposes no accessor for its player.
		ShadowMediaPlayer player = shadowOf((MediaPlayer) ReflectionHelpers.getField(activity, "mp"));
		tap(1);

		assertEquals(DataSource.toDataSource(incoming.getPath()), player.getDataSource());
		assertTrue(player.isReallyPlaying());
		// After 100 ms of looper time the update task has run, enabling the seek bar and showing
		// the total "1:01".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(activity.findViewById(R.id.seekBar1).isEnabled());
		assertEquals("1:01", ((TextView) activity.findViewById(R.id.textView2)).getText().toString());

		menu(R.id.menu_playpause);
		assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
		menu(R.id.menu_playpause);
		assertTrue(player.isReallyPlaying());

		// Backward from row 1 selects row 0. Play/pause then pauses it, and tapping the paused
		// current row leaves it paused rather than restarting. Forward from the last row stops the
		// player.
		menu(R.id.menu_backward);
		assertEquals(DataSource.toDataSource(outgoing.getPath()), player.getDataSource());
		menu(R.id.menu_playpause);
		tap(0);
		assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
		menu(R.id.menu_playpause);
		menu(R.id.menu_forward);
		assertEquals(DataSource.toDataSource(incoming.getPath()), player.getDataSource());
		menu(R.id.menu_forward);
		assertEquals(ShadowMediaPlayer.State.STOPPED, player.getState());
	}

	@Test
	public void leavingStopsPlaybackAndClosingReleasesThePlayer() {
		ShadowMediaPlayer player = shadowOf((MediaPlayer) ReflectionHelpers.getField(activity, "mp"));
		Handler handler = ReflectionHelpers.getField(activity, "mHandler");
		Runnable update = ReflectionHelpers.getField(activity, "mUpdateTimeTask");
		tap(0);
		// Leaving the screen stops playback and removes the pending update task.
		controller.userLeaving();
		assertEquals(ShadowMediaPlayer.State.STOPPED, player.getState());
		assertFalse(handler.hasCallbacks(update));

		tap(1);
		assertTrue(player.isReallyPlaying());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Destroying the screen releases the player, which ends in END.
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, player.getState());
		assertFalse(handler.hasCallbacks(update));
	}

	@Test
	public void seekBarMovesPlaybackToTheChosenShare() {
		MediaPlayer mp = ReflectionHelpers.getField(activity, "mp");
		tap(0);
		SeekBar seekBar = activity.findViewById(R.id.seekBar1);

		seekBar.setProgress(50);
		// Releasing the thumb at 50 seeks to 50 × 61,000 / 100 = 30,500 ms.
		activity.onStopTrackingTouch(seekBar);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(30_500, mp.getCurrentPosition());
		// The updater overwrites the manual 0 after 100 ms: 30,500 of 61,000 is 50 percent, and
		// textView1 shows "0:30".
		seekBar.setProgress(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(50, seekBar.getProgress());
		assertEquals("0:30", ((TextView) activity.findViewById(R.id.textView1)).getText().toString());
	}

	@Test
	public void speakerAndHeadsetItemsRouteTheSound() {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setSpeakerphoneOn(false);
		menu(R.id.menu_speaker);
		assertTrue(audio.isSpeakerphoneOn());
		menu(R.id.menu_speaker);
		assertFalse(audio.isSpeakerphoneOn());

		headsetLinkOnThenOffThenNoBluetooth(this::menu);
	}

	/** A paired headset on an enabled adapter, seen connecting by the Bluetooth receiver. */
	static void connectedHeadset() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// A paired device and an enabled adapter, plus _BTCheck, form the connected-headset state
		// that the headset item checks.
		shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice("00:11:22:33:44:55")));
		shadowOf(adapter).setEnabled(true);
		SharedData._BTCheck = true;
	}

	/**
	 * Presses the headset item twice with a paired headset connected, then once on a device
	 * without Bluetooth.
	 */
	static void headsetLinkOnThenOffThenNoBluetooth(IntConsumer menu) {
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		connectedHeadset();
		// The first press turns on SCO with MODE_IN_CALL. The second press turns SCO off but keeps
		// MODE_IN_CALL and turns the speaker on.
		menu.accept(R.id.menu_headset);
		assertTrue(audio.isBluetoothScoOn());
		assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
		menu.accept(R.id.menu_headset);
		assertFalse(audio.isBluetoothScoOn());
		assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
		assertTrue(audio.isSpeakerphoneOn());
		SharedData._BTCheck = false;

		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		// Nothing is asserted here: on a device without Bluetooth the press only has to return
		// normally.
		menu.accept(R.id.menu_headset);
	}

	@Test
	public void firstContextItemIsProOnly() {
		contextItem(0, 0);
		assertEquals("Available only in the PRO Version", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lockThenUnlockRestoresTheFirstName() {
		// Item 2 locks without confirmation by inserting " Locked" before the extension. On a
		// locked record it asks first, then restores the first name.
		contextItem(1, 2);
		File locked = new File(folder, "0501234567 In a Locked.amr");
		assertTrue(locked.exists());
		assertFalse(incoming.exists());
		assertEquals(R.drawable.lock, resId(row(1), R.id.imagelock));

		contextItem(1, 2);
		yes();

		assertTrue(incoming.exists());
		assertFalse(locked.exists());
		assertEquals(R.drawable.lockempty, resId(row(1), R.id.imagelock));
	}

	@Test
	public void deleteRemovesUnlockedRecordsOnly() {
		// A locked record survives a confirmed delete and stays in recordList. An unlocked one
		// loses both its file and its entry.
		contextItem(1, 2);
		contextItem(1, 1);
		yes();
		assertTrue(new File(folder, "0501234567 In a Locked.amr").exists());
		assertEquals(2, ListOfRecordes.recordList.size());

		contextItem(0, 1);
		yes();
		assertFalse(outgoing.exists());
		assertEquals(1, ListOfRecordes.recordList.size());
	}

	@Test
	public void backwardAfterTheLastRecordIsDeletedDoesNothing() {
		contextItem(1, 1);
		yes();
		contextItem(0, 1);
		yes();
		assertTrue(ListOfRecordes.recordList.isEmpty());

		// With recordList empty, backward leaves the player IDLE instead of indexing into the
		// list.
		menu(R.id.menu_backward);

		assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf((MediaPlayer) ReflectionHelpers.getField(activity, "mp")).getState());
	}

	@Test
	public void callDialsTheNumberOrSaysThereIsNone() throws Exception {
		// Item 3 asks for confirmation, then dials the number at the start of the file name.
		contextItem(0, 3);
		yes();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0529999999", call.getDataString());

		RecorderActivitynTest.write(new File(folder, "Unknown In c.amr"), 1_600_000_000_000L);
		// A fresh activity rebuilds the list, putting the newer "Unknown" record first. Its name
		// holds no number, so only a toast results.
		activity = Robolectric.buildActivity(ListOfRecordes.class).setup().get();
		contextItem(0, 3);
		yes();
		assertEquals("There is no number to dial...", ShadowToast.getTextOfLatestToast());
	}

	private ListView list() {
		return laidOut(activity.getListView());
	}

	static ListView laidOut(ListView list) {
		// A fixed 480×800 layout makes the rows exist as children for getChildAt. Calling it again
		// after a change rebinds them.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list;
	}

	private View row(int position) {
		return list().getChildAt(position);
	}

	private void tap(int position) {
		ListView list = list();
		list.performItemClick(list.getChildAt(position), position, position);
	}

	private void menu(int id) {
		activity.onOptionsItemSelected(new RoboMenuItem(id));
	}

	private void contextItem(int position, int item) {
		contextItem(list(), position, item);
	}

	/** Long-presses a row and picks an item of the context menu that the screen builds. */
	static void contextItem(ListView list, int position, int item) {
		list.showContextMenuForChild(list.getChildAt(position));
		// The context menu appears as the latest AlertDialog, and the item index counts its
		// entries from 0.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void yes() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static int resId(View row, int id) {
		// The resource id the drawable was created from identifies which image a row shows.
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
