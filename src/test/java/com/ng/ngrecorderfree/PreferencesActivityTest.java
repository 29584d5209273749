/*
 * Calls PreferencesActivity's change and click listeners directly and checks what they save.
 * Values are stored in SharedPreferences files named after each key; some keys are renamed, such
 * as formatinterval to formatint and Quality to quality. The tests also check the input index
 * mapped to SharedData._Rec_Type, the speaker and auto-input switches, and that the PRO-only boxes
 * snap back with a toast.
 */
package com.ng.ngrecorderfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.MediaRecorder;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {

	Application app = RuntimeEnvironment.getApplication();
	PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();

	@Test
	public void choicesAreMirroredAsIndexes() {
		// Returning true means the listener accepts the value.
		assertTrue(choose("formatinterval", "4"));
		choose("Quality", "1");
		choose("daysago", "3");
		choose("input", "5");

		assertEquals("4", saved("formatint"));
		assertEquals("1", saved("quality"));
		assertEquals("3", saved("daysago"));
		assertEquals("5", saved("input"));
		// Index "5" maps to VOICE_RECOGNITION, the sixth entry of the source list below.
		assertEquals(MediaRecorder.AudioSource.VOICE_RECOGNITION, SharedData._Rec_Type);
	}

	@Test
	public void inputEntriesFollowTheSourceOrder() {
		// Entry i of the input list must select sources[i]. For example, "3" selects VOICE_CALL,
		// which RecorderActivitynTest also relies on.
		int[] sources = { MediaRecorder.AudioSource.CAMCORDER, MediaRecorder.AudioSource.DEFAULT,
				MediaRecorder.AudioSource.MIC, MediaRecorder.AudioSource.VOICE_CALL,
				MediaRecorder.AudioSource.VOICE_DOWNLINK, MediaRecorder.AudioSource.VOICE_RECOGNITION,
				MediaRecorder.AudioSource.VOICE_UPLINK };
		CharSequence[] values = ((android.preference.ListPreference) activity.findPreference("input")).getEntryValues();
		assertEquals(sources.length, values.length);
		for (int i = 0; i < values.length; i++) {
			choose("input", values[i].toString());
			assertEquals(sources[i], SharedData._Rec_Type);
		}
	}

	@Test
	public void speakerAndAutoInputSwitches() {
		// The autospeaker choice is mirrored into the "automic" file.
		choose("autospeaker", false);
		assertFalse(app.getSharedPreferences("automic", 0).getBoolean("automic", true));
		choose("autospeaker", true);
		assertTrue(app.getSharedPreferences("automic", 0).getBoolean("automic", false));

		SharedData._Rec_Type = MediaRecorder.AudioSource.MIC;
		choose("autoinput", true);
		assertTrue(app.getSharedPreferences("autoinput", 0).getBoolean("autoinput", false));
		// Turning auto input off while VOICE_CALL is selected sets the source to MIC.
		SharedData._Rec_Type = MediaRecorder.AudioSource.VOICE_CALL;
		choose("autoinput", false);
		assertFalse(app.getSharedPreferences("autoinput", 0).getBoolean("autoinput", true));
		assertEquals(MediaRecorder.AudioSource.MIC, SharedData._Rec_Type);
	}

	@Test
	public void proOnlyOptionsStayPinned() {
		String[][] pinned = { { "Save to SD Card", "true" }, { "Gmail", "false" },
				{ "Enable Notifications", "true" }, { "Enable Sound", "true" }, { "Enable Toasts", "false" } };
		for (String[] p : pinned) {
			CheckBoxPreference box = (CheckBoxPreference) activity.findPreference(p[0]);
			// Flipping the box first shows that the click listener, not the starting value, pins
			// it back to p[1].
			box.setChecked(!box.isChecked());
			box.getOnPreferenceClickListener().onPreferenceClick(box);
			assertEquals(p[0], Boolean.parseBoolean(p[1]), box.isChecked());
			assertEquals("Available only in the PRO Version", ShadowToast.getTextOfLatestToast());
		}
		assertFalse(activity.findPreference("folder").isEnabled());
	}

	private boolean choose(String key, Object value) {
		Preference preference = activity.findPreference(key);
		// Calling the listener directly tests only its own work. The framework step that would
		// store the preference's value is skipped.
		return preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
	}

	private String saved(String name) {
		return app.getSharedPreferences(name, 0).getString(name, null);
	}
}
