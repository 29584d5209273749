/*
 * Exercises the main screen RecorderActivityn: launching, the auto-record switch, the overlay
 * toggle, and the mic button for manual recording during a call. It also covers the buttons for
 * the records list, info popup and settings, the back key, and startup applying saved settings and
 * purging old records. Static flags and the recordings folder are reset before each test. The
 * clear and write helpers are shared with the list tests, which build their fixtures with them.
 */
package com.ng.ngrecorderfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class RecorderActivitynTest {

	Application app = RuntimeEnvironment.getApplication();
	File folder = new File(SharedData.getPath(), "NGrecorder");

	@Before
	public void resetSharedState() {
		SharedData._Oncall = false;
		SharedData._Started = false;
		SharedData._Recording = false;
		RecorderActivityn.count = 0;
		RecorderActivityn.manualrec = false;
		clear(folder);
	}

	static void clear(File folder) {
		// Deletes only the files directly inside the folder. A missing folder yields an empty
		// array instead of the null listFiles would give.
		for (File f : folder.exists() ? folder.listFiles() : new File[0])
			f.delete();
	}

	@Test
	public void launcherOpensMainScreenAndStartsTheCallService() {
		// The launcher intent comes from the manifest and must resolve to RecorderActivityn.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(RecorderActivityn.class.getName(), launch.getComponent().getClassName());

		RecorderActivityn activity = Robolectric.buildActivity(RecorderActivityn.class, launch).setup().get();

		assertEquals("Push To Start Recording", text(activity, R.id.button1));
		assertEquals(R.drawable.mic, resId(activity.findViewById(R.id.imageButton1).getBackground()));
		assertEquals(R.drawable.switchoffs, resId(activity.findViewById(R.id.imageButton3).getBackground()));
		assertEquals(R.drawable.onsmall, resId(((ImageButton) activity.findViewById(R.id.imageButton5)).getDrawable()));
		// Opening the screen starts the call-state service.
		assertEquals(CallStateListenerService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void autoSwitchTurnsAutoRecordingOnThenOff() {
		RecorderActivityn activity = open();
		Button autoSwitch = activity.findViewById(R.id.imageButton3);
		ImageButton toggle = activity.findViewById(R.id.imageButton5);

		// Turning auto on saves isSwitch, disables the overlay toggle and shows it off, and starts
		// the service. The second click reverses each of these and stops the service.
		autoSwitch.performClick();

		assertTrue(defaultPrefs().getBoolean("isSwitch", false));
		assertEquals(R.drawable.switchons, resId(autoSwitch.getBackground()));
		assertEquals(R.drawable.offsmall, resId(toggle.getDrawable()));
		assertFalse(toggle.isEnabled());
		assertEquals("Auto Call Recording - ON", notificationText());
		assertEquals(CallStateListenerService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		autoSwitch.performClick();

		assertFalse(defaultPrefs().getBoolean("isSwitch", true));
		assertEquals(R.drawable.switchoffs, resId(autoSwitch.getBackground()));
		assertTrue(toggle.isEnabled());
		assertEquals("Auto Call Recording - OFF", notificationText());
		assertEquals(CallStateListenerService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void autoSwitchIgnoresTapsDuringACall() {
		RecorderActivityn activity = open();
		// During a call the auto switch ignores taps, so the preference and image stay unchanged.
		SharedData._Oncall = true;

		activity.findViewById(R.id.imageButton3).performClick();

		assertFalse(defaultPrefs().getBoolean("isSwitch", false));
		assertEquals(R.drawable.switchoffs, resId(activity.findViewById(R.id.imageButton3).getBackground()));
	}

	@Test
	public void recordButtonToggleFlipsAndSavesIsimg() {
		ImageButton toggle = open().findViewById(R.id.imageButton5);

		// The toggle starts on, so the first click saves isimg as false.
		toggle.performClick();
		assertEquals(R.drawable.offsmall, resId(toggle.getDrawable()));
		assertFalse(app.getSharedPreferences("isimg", 0).getBoolean("isimg", true));

		toggle.performClick();
		assertEquals(R.drawable.onsmall, resId(toggle.getDrawable()));
		assertTrue(app.getSharedPreferences("isimg", 0).getBoolean("isimg", false));
	}

	@Test
	public void micButtonStartsManualRecordingDuringACallAndStopsItAfter() {
		RecorderActivityn activity = open();
		// Opening already started the service, so clearing lets the next assertion see only the
		// start caused by the mic click.
		shadowOf(app).clearStartedServices();
		Button mic = activity.findViewById(R.id.imageButton1);
		SharedData._Oncall = true;

		mic.performClick();

		assertTrue(app.getSharedPreferences("isPressed", 0).getBoolean("isPressed", false));
		assertEquals("Manual Call Recorder is ON", notificationText());
		assertEquals(CallStateListenerService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		// Once the call has ended, the second press turns manual recording off and restores the
		// button text.
		SharedData._Oncall = false;
		mic.performClick();

		assertFalse(app.getSharedPreferences("isPressed", 0).getBoolean("isPressed", true));
		assertEquals("Manual Call Recorder is OFF", notificationText());
		assertEquals("Push To Start Recording", text(activity, R.id.button1));
	}

	@Test
	public void micButtonWithoutACallOrPressedDuringTheCallOnlyTells() {
		RecorderActivityn activity = open();
		Button mic = activity.findViewById(R.id.imageButton1);

		mic.performClick();
		assertEquals("There is no Active Call!", ShadowToast.getTextOfLatestToast());
		assertFalse(app.getSharedPreferences("isPressed", 0).getBoolean("isPressed", false));

		SharedData._Oncall = true;
		// A second press during the call only shows a toast and leaves isPressed true.
		mic.performClick();
		mic.performClick();
		assertEquals("Recording! Recorder will stop when the call ends...", ShadowToast.getTextOfLatestToast());
		assertTrue(app.getSharedPreferences("isPressed", 0).getBoolean("isPressed", false));
	}

	@Test
	public void recordingsButtonOpensTheListWhenThereAreRecords() throws IOException {
		RecorderActivityn activity = open();
		// A single file in the folder is enough for the list to open.
		write(new File(folder, "0501234567 In a.amr"), 0);

		activity.findViewById(R.id.imageButton4).performClick();

		assertEquals(ListOfRecordes.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void recordingsButtonWithNoRecordsOnlyTells() {
		RecorderActivityn activity = open();
		// An existing but empty folder gives the "no records" toast and opens nothing.
		folder.mkdirs();

		activity.findViewById(R.id.imageButton4).performClick();

		assertEquals("There are no records to show", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void infoPopupOffersTheProVersionAndCancel() {
		RecorderActivityn activity = open();

		activity.findViewById(R.id.ImageButton01).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// The PRO item closes the popup and starts a market VIEW intent; Cancel only closes it.
		popup.getContentView().findViewById(R.id.proversion).performClick();

		assertFalse(popup.isShowing());
		assertEquals("Push To Start Recording", text(activity, R.id.button1));
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.ng.recorder", market.getDataString());

		activity.findViewById(R.id.ImageButton01).performClick();
		popup = shadowOf(app).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.btnCancel).performClick();
		assertFalse(popup.isShowing());
		assertEquals(R.drawable.mic, resId(activity.findViewById(R.id.imageButton1).getBackground()));
	}

	@Test
	public void settingsButtonOpensPreferences() {
		RecorderActivityn activity = open();

		activity.findViewById(R.id.imageButton2).performClick();

		assertEquals(PreferencesActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backKeyMovesTheTaskBackAndFinishes() {
		RecorderActivityn activity = open();

		// The key is consumed (true) and the screen finishes.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

		assertTrue(activity.isFinishing());
	}

	@Test
	public void savedSettingsReachTheServiceAndPurgeOldRecords() throws IOException {
		// These files hold what PreferencesActivity saves: format index "2" maps to MPEG_4 and
		// ".mp4", and quality "1" maps to qualityint 1. Auto input with input "3" selects
		// VOICE_CALL.
		app.getSharedPreferences("formatint", 0).edit().putString("formatint", "2").commit();
		app.getSharedPreferences("quality", 0).edit().putString("quality", "1").commit();
		app.getSharedPreferences("autoinput", 0).edit().putBoolean("autoinput", true).commit();
		app.getSharedPreferences("input", 0).edit().putString("input", "3").commit();
		app.getSharedPreferences("daysago", 0).edit().putString("daysago", "2").commit();
		// 40 × 24 × 3600 × 1000 = 3,456,000,000, which overflows int, so the L keeps the product
		// long. Forty days lies past the age saved as daysago "2".
		long old = System.currentTimeMillis() - 40L * 24 * 3600 * 1000;
		File empty = new File(folder, "1 In empty.amr");
		File oldUnlocked = write(new File(folder, "2 In old.amr"), old);
		File oldLocked = write(new File(folder, "3 In old Locked.amr"), old);
		File recent = write(new File(folder, "4 In new.amr"), System.currentTimeMillis() - 1000);
		// The empty file is created now, so its removal depends on its zero length, not its age.
		empty.createNewFile();

		open();

		assertEquals(MediaRecorder.OutputFormat.MPEG_4, CallStateListenerService.out_format);
		assertEquals(".mp4", app.getSharedPreferences("format", 0).getString("format", null));
		assertEquals(MediaRecorder.OutputFormat.MPEG_4, app.getSharedPreferences("outformat", 0).getInt("outformat", -1));
		assertEquals(1, app.getSharedPreferences("qualityint", 0).getInt("qualityint", -1));
		assertEquals(MediaRecorder.AudioSource.VOICE_CALL, SharedData._Rec_Type);
		assertFalse(empty.exists());
		assertFalse(oldUnlocked.exists());
		// Old files are purged unless locked; the recent file stays.
		assertTrue(oldLocked.exists());
		assertTrue(recent.exists());
	}

	private RecorderActivityn open() {
		return Robolectric.buildActivity(RecorderActivityn.class).setup().get();
	}

	static File write(File file, long modified) throws IOException {
		file.getParentFile().mkdirs();
		try (FileWriter w = new FileWriter(file)) {
			// Five bytes of content keep the file from being purged as empty.
			w.write("audio");
		}
		// A time of 0 or less keeps the current modification time, as the records-button test
		// relies on.
		if (modified > 0)
			file.setLastModified(modified);
		return file;
	}

	private android.content.SharedPreferences defaultPrefs() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	private String notificationText() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	private static String text(RecorderActivityn activity, int id) {
		return ((Button) activity.findViewById(id)).getText().toString();
	}

	private static int resId(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}
}
