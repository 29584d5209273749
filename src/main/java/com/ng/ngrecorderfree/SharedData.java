/*
 * Keeps the recorder's process-wide state in static fields that other classes read and write.
 * These cover the output file name, format, encoder, channels and audio source, the storage paths
 * and the call flags. Three MediaRecorder instances are created when the class loads.
 * StartRecordingBT configures, prepares and starts the first of them from these fields.
 */
package com.ng.ngrecorderfree;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Set;

public final class SharedData {
	public static String _filePath;
	public static int _OutputFormat;
	public static int _AudioEncoder;
	public static int _AudioChannels;
	/**
	 * VOICE_UPLINK, the same source that index 6 of the input preference selects.
	 */
	public static int _Rec_Type = MediaRecorder.AudioSource.VOICE_UPLINK;
	public static int _Old_Rec_Type = -1;
	static String newfoldername = "NGrecorder";
	static String _Path = Environment.getExternalStorageDirectory().getAbsolutePath();
	static String _InPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	static boolean _Started = false;
	static boolean _StartedOnce = false;
	static boolean _AutoStart = true;
	static boolean _Recording = false;
	static boolean _Stoprecording = false;
	static boolean _Oncall = false;
	static boolean _Gotfile = false;
	static boolean _BTCheck = false;
	public static int _callSpliterSum = 0;
	static boolean _Tosdcard = false;
	public static String _ext = "";

	File audiofile = null;

	SharedData() {
	}

	/**
	 * _Tosdcard picks _Path over _InPath. Both start as the external storage root, so the result
	 * only differs once one of them is reassigned.
	 */
	public static String getPath() {
		if(_Tosdcard)
			return _Path;
		else
			return _InPath;
	}

	/**
	 * A device without Bluetooth has no adapter and counts as having no paired devices.
	 */
	static Set<BluetoothDevice> pairedDevices(BluetoothAdapter adapter) {
		return adapter == null ? Collections.<BluetoothDevice>emptySet() : adapter.getBondedDevices();
	}

	static MediaRecorder _recorder = new MediaRecorder();
	static MediaRecorder _recorder_down = new MediaRecorder();
	static MediaRecorder _recorder_up = new MediaRecorder();


	public static void StartRecordingBT() {

		if (_Recording)
			_recorder.stop();

		// MediaRecorder needs this order: source, then output format, then encoder and file, then
		// prepare and start. Any other order throws IllegalStateException.
		_recorder.setAudioSource(_Rec_Type);
		_recorder.setOutputFormat(_OutputFormat);
		_recorder.setAudioEncoder(_AudioEncoder);
		_recorder.setAudioChannels(_AudioChannels);
	
		// The counter rises by one on each call, so every segment gets its own file. With the
		// counter at 0, _filePath "/x/call" and _ext ".3gp", this call writes "/x/call-1.3gp".
		_callSpliterSum++;
		
		_recorder.setOutputFile(_filePath + "-" + _callSpliterSum + _ext);
		try {
			// On failure the recorder is reset so it can be configured again. The counter keeps
			// its increment.
			_recorder.prepare();
			_recorder.start(); // Recording is now started
		} catch (IllegalStateException e) {
			e.printStackTrace();
			_recorder.reset();
		} catch (IOException e) {
			e.printStackTrace();
			_recorder.reset();
		}

	}

}
