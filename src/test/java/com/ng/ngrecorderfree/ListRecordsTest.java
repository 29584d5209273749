/*
 * Exercises ListRecords, a second list screen over the same fixture and helpers as
 * ListOfRecordesTest. Each record is set to 3,725,000 ms so the hour format appears. The tests
 * check rows, play/pause and tap playback, and that deleting the last record finishes the screen
 * and destroying it releases the player. They also cover headset routing and that a locked record
 * survives delete and unlocks under its first name.
 */
package com.ng.ngrecorderfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ListRecordsTest {

	Application app = RuntimeEnvironment.getApplication();
	File folder = new File(SharedData.getPath(), "NGrecorder");
	File incoming = new File(folder, "0501234567 In a.amr"), outgoing = new File(folder, "0529999999 Out b.amr");
	ActivityController<ListRecords> controller;
	ListRecords activity;
	ListView list;

	@Before
	public void setUp() throws Exception {
		// 3,725,000 ms is 1 h 2 min 5 s, shown as "1:02:05".
		ListOfRecordesTest.twoRecordsOneContact(app, incoming, outgoing, 3_725_000);
		controller = Robolectric.buildActivity(ListRecords.class).setup();
		activity = controller.get();
		// Rows exist only once the list is laid out, so this list is laid out once here and again
		// after every confirmation.
		list = ListOfRecordesTest.laidOut((ListView) activity.findViewById(R.id.list));
	}

	@Test
	public void reportPlaysRecordsAndClosesWhenTheLastIsDeleted() {
		View first = list.getChildAt(0), second = list.getChildAt(1);
		assertEquals("Outgoing Call", ListOfRecordesTest.text(first, R.id.title));
		assertEquals("0529999999 Out b.amr", ListOfRecordesTest.text(first, R.id.artist));
		assertEquals("1:02:05", ListOfRecordesTest.text(first, R.id.duration));
		assertEquals(R.drawable.outgoing, ListOfRecordesTest.resId(first, R.id.list_image));
		assertEquals("Dana", ListOfRecordesTest.text(second, R.id.textView12));
		assertEquals(R.drawable.incoming, ListOfRecordesTest.resId(second, R.id.list_image));

		ShadowMediaPlayer player = shadowOf((MediaPlayer) ReflectionHelpers.getField(activity, "mp"));
		// With nothing selected yet, play/pause starts the first row, the newer outgoing record.
		menu(R.id.menu_playpause);
		assertEquals(DataSource.toDataSource(outgoing.getPath()), player.getDataSource());
		assertTrue(player.isReallyPlaying());
		list.performItemClick(second, 1, 1);
		assertEquals(DataSource.toDataSource(incoming.getPath()), player.getDataSource());
		assertTrue(player.isReallyPlaying());
		menu(R.id.menu_playpause);
		assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
		menu(R.id.menu_playpause);
		assertTrue(player.isReallyPlaying());

		// Deleting one of two records keeps the screen open; deleting the last one finishes it.
		contextItem(1, 1);
		yes();
		assertFalse(incoming.exists());
		assertFalse(activity.isFinishing());
		contextItem(0, 1);
		yes();
		assertFalse(outgoing.exists());
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, player.getState());
		// After destroy, no progress update stays queued on the handler.
		assertFalse(((Handler) ReflectionHelpers.getField(activity, "mHandler")).hasCallbacks(ReflectionHelpers.getField(activity, "mUpdateTimeTask")));
	}

	@Test
	public void headsetItemRoutesPlaybackThroughTheHeadset() {
		ListOfRecordesTest.headsetLinkOnThenOffThenNoBluetooth(this::menu);
	}

	@Test
	public void lockedRecordIsKeptAndUnlocksUnderItsFirstName() {
		contextItem(0, 2);
		File locked = new File(folder, "0529999999 Out b Locked.amr");
		assertTrue(locked.exists());
		assertEquals(R.drawable.lock, ListOfRecordesTest.resId(list.getChildAt(0), R.id.imagelock));

		// The delete is confirmed, yet the locked file remains.
		contextItem(0, 1);
		yes();
		assertTrue(locked.exists());

		// Item 2 on a locked record asks for confirmation, then renames it back to "0529999999 Out
		// b.amr".
		contextItem(0, 2);
		yes();
		assertTrue(outgoing.exists());
		assertFalse(locked.exists());
	}

	private void menu(int id) {
		activity.onOptionsItemSelected(new RoboMenuItem(id));
	}

	private void contextItem(int position, int item) {
		ListOfRecordesTest.contextItem(list, position, item);
	}

	private void yes() {
		ListOfRecordesTest.yes();
		// Confirmations change the list, so it is laid out again before the next getChildAt.
		ListOfRecordesTest.laidOut(list);
	}
}
