/*
 * Drives CallStateListenerService through simulated telephony states and broadcasts. Each test
 * then checks the recorder's output path, audio source and state, and the posted notification
 * text. The service, the tests and the shadows all share static state: SharedData's single
 * recorder and flags, plus CallStateListenerService.callinnum and tm. That is why resetSharedState
 * runs before each test. The helpers set the auto-record preference, create the service, push call
 * states into the shadow TelephonyManager, and deliver broadcasts by idling the main looper.
 */
package com.ng.ngrecorderfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CallStateListenerServiceTest {

	Application app = RuntimeEnvironment.getApplication();
	File folder = new File(SharedData.getPath(), "NGrecorder");
	/**
	 * The shadow wraps the one recorder held in SharedData._recorder, so every test sees what the
	 * service did to that same object. Only the reset() in resetSharedState returns it to its
	 * initial state.
	 */
	ShadowMediaRecorder recorder = shadowOf(SharedData._recorder);

	@Before
	public void resetSharedState() {
		// Storage must read as mounted for recording to start;
		// noRecordingWithoutStorageOrWithAutoOff shows that MEDIA_REMOVED blocks it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SharedData._recorder.reset();
		SharedData._Oncall = false;
		SharedData._Recording = false;
		SharedData._Started = false;
		SharedData._BTCheck = false;
		SharedData._Old_Rec_Type = -1;
		SharedData._callSpliterSum = 0;
		SharedData._Rec_Type = MediaRecorder.AudioSource.VOICE_UPLINK;
		// "Unknown" is the name prefix expected when the ringing number is empty, as
		// shortOrUnknownNumbersKeepTheirDigits checks.
		CallStateListenerService.callinnum = "Unknown";
	}

	@Test
	public void incomingCallWithAutoOnIsRecordedUntilIdle() {
		setAuto(true);
		CallStateListenerService service = startService();

		callState(TelephonyManager.CALL_STATE_RINGING, "050-123 4567");
		callState(TelephonyManager.CALL_STATE_OFFHOOK, null);

		File output = new File(recorder.getOutputPath());
		assertEquals(folder, output.getParentFile());
		// The expected name is the number with its dash and space removed, then " In ", a
		// dd-dd-dddd date, any character, '-', any character, an dd.dd.dd time and ".amr".
		assertTrue(output.getName(), output.getName().matches("0501234567 In \\d\\d-\\d\\d-\\d{4}.-.\\d\\d\\.\\d\\d\\.\\d\\d\\.amr"));
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		assertEquals("Recording..", notificationText());

		callState(TelephonyManager.CALL_STATE_IDLE, null);

		assertEquals(ShadowMediaRecorder.STATE_INITIAL, recorder.getState());
		assertFalse(SharedData._Recording);
		assertEquals("Recording Stopped.. Auto recorder - ON", notificationText());
		service.onDestroy();
	}

	@Test
	public void outgoingCallIsNamedAfterTheSavedNumber() {
		setAuto(true);
		// The raw number is saved under "outnum" unchanged. The file name later starts "050765",
		// so the leading "0000" and the punctuation do not reach the name.
		broadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "0000-(050) 765#"));
		assertEquals("0000-(050) 765#", PreferenceManager.getDefaultSharedPreferences(app).getString("outnum", null));
		startService();

		callState(TelephonyManager.CALL_STATE_OFFHOOK, null);

		assertTrue(new File(recorder.getOutputPath()).getName().startsWith("050765 Out "));
	}

	@Test
	public void shortOrUnknownNumbersKeepTheirDigits() {
		setAuto(true);
		// A number made only of "000" keeps those digits in the name rather than being emptied.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("outnum", "000").commit();
		startService();
		callState(TelephonyManager.CALL_STATE_OFFHOOK, null);
		assertTrue(new File(recorder.getOutputPath()).getName().startsWith("000 Out "));
		callState(TelephonyManager.CALL_STATE_IDLE, null);

		// An empty incoming number falls back to callinnum's "Unknown".
		callState(TelephonyManager.CALL_STATE_RINGING, "");
		callState(TelephonyManager.CALL_STATE_OFFHOOK, null);
		assertTrue(new File(recorder.getOutputPath()).getName().startsWith("Unknown In "));
	}

	@Test
	public void noRecordingWithoutStorageOrWithAutoOff() {
		setAuto(false);
		startService();
		callState(TelephonyManager.CALL_STATE_OFFHOOK, null);
		assertEquals(ShadowMediaRecorder.STATE_INITIAL, recorder.getState());
		callState(TelephonyManager.CALL_STATE_IDLE, null);

		// Same service instance and idle state; now auto is on, but removed storage alone keeps
		// the recorder idle and _Recording false.
		setAuto(true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		callState(TelephonyManager.CALL_STATE_OFFHOOK, null);
		assertEquals(ShadowMediaRecorder.STATE_INITIAL, recorder.getState());
		assertFalse(SharedData._Recording);
	}

	@Test
	public void recordingStartsWithoutBluetoothAndKeepsVoiceCallWithAHeadset() {
		setAuto(true);
		startService();
		// Without Bluetooth support, the call still records.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		callState(TelephonyManager.CALL_STATE_OFFHOOK, null);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		callState(TelephonyManager.CALL_STATE_IDLE, null);

		ShadowBluetoothAdapter.setIsBluetoothSupported(true);
		ListOfRecordesTest.connectedHeadset();
		// With a paired headset connected and VOICE_CALL selected, the source is kept rather than
		// switched.
		SharedData._Rec_Type = MediaRecorder.AudioSource.VOICE_CALL;
		callState(TelephonyManager.CALL_STATE_OFFHOOK, null);

		assertEquals(MediaRecorder.AudioSource.VOICE_CALL, recorder.getAudioSource());
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
	}

	@Test
	public void overlayButtonStartsAManualRecording() {
		setAuto(false);
		app.getSharedPreferences("isimg", 0).edit().putBoolean("isimg", true).commit();
		CallStateListenerService service = startService();
		callState(TelephonyManager.CALL_STATE_OFFHOOK, null);
		assertEquals(ShadowMediaRecorder.STATE_INITIAL, recorder.getState());

		// The overlay button exists because "isimg" is true while auto is off. Clicking it arms
		// manual recording, so the next OFFHOOK starts the recorder.
		service.closeInviteButton.performClick();

		assertTrue(app.getSharedPreferences("isPressed", 0).getBoolean("isPressed", false));
		assertEquals("Manual Call Recorder is ON", notificationText());

		callState(TelephonyManager.CALL_STATE_OFFHOOK, null);

		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
	}

	@Test
	public void bootAndOutgoingBroadcastsStartOrStopTheService() {
		setAuto(true);
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(CallStateListenerService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		setAuto(false);
		// When auto is off and the service is marked started, an outgoing-call broadcast stops it
		// and sets _Stoprecording.
		SharedData._Started = true;
		broadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "123"));
		assertEquals(CallStateListenerService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(SharedData._Stoprecording);
	}

	@Test
	public void bluetoothHeadsetSwitchesSourceInNewSegments() {
		setAuto(true);
		startService();
		callState(TelephonyManager.CALL_STATE_RINGING, "0501234567");
		callState(TelephonyManager.CALL_STATE_OFFHOOK, null);
		String file = recorder.getOutputPath().replace(".amr", "");

		// A Bluetooth link during a VOICE_UPLINK recording continues in a new file with "-1"
		// appended, recorded from MIC. Disconnecting starts "-2" back on VOICE_UPLINK and clears
		// _BTCheck.
		broadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED));

		assertEquals(file + "-1.amr", recorder.getOutputPath());
		assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());

		broadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED));

		assertEquals(file + "-2.amr", recorder.getOutputPath());
		assertEquals(MediaRecorder.AudioSource.VOICE_UPLINK, recorder.getAudioSource());
		assertFalse(SharedData._BTCheck);

		callState(TelephonyManager.CALL_STATE_IDLE, null);
		// With VOICE_CALL as the source, link changes neither split the file nor change _Rec_Type.
		SharedData._Rec_Type = MediaRecorder.AudioSource.VOICE_CALL;
		callState(TelephonyManager.CALL_STATE_OFFHOOK, null);
		file = recorder.getOutputPath();
		broadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED));
		broadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED));

		assertEquals(file, recorder.getOutputPath());
		assertEquals(MediaRecorder.AudioSource.VOICE_CALL, SharedData._Rec_Type);
	}

	private void setAuto(boolean on) {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isSwitch", on).commit();
	}

	private CallStateListenerService startService() {
		// Only create() runs. The callState helper reads CallStateListenerService.tm only after
		// this call.
		return Robolectric.buildService(CallStateListenerService.class).create().get();
	}

	private void callState(int state, String number) {
		// The shadow passes the state and incoming number to the listeners registered with the
		// TelephonyManager.
		shadowOf(CallStateListenerService.tm).setCallState(state, number);
	}

	private void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		// Idling the main looper runs the receivers before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String notificationText() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The service's notification is looked up by id 0, the same id RecorderActivitynTest
		// reads.
		Notification n = shadowOf(nm).getNotification(0);
		return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}
}
