/*
 * Reacts to Bluetooth connection broadcasts by switching the shared recording source held in
 * SharedData. On a connect during a recording whose source is not the call stream, it saves that
 * source, switches to the microphone and calls SharedData.StartRecordingBT. On any other broadcast
 * during a call recording, it restores the saved source. Every branch updates the shared Bluetooth
 * flag and shows a toast.
 */
package com.ng.ngrecorderfree;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.widget.Toast;

public class BlueToothReceiver extends BroadcastReceiver {
    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();


    @Override
    public void onReceive(Context context, Intent intent) {
        // Any action other than ACL_CONNECTED, not only a disconnect, falls into the disconnect
        // branches below.
        if (intent.getAction().contentEquals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
            Toast.makeText(context, " BT Connected", Toast.LENGTH_LONG).show();
            // Saves the previous type so a disconnect during a call can restore it; VOICE_CALL
            // is never overridden.
            if (SharedData._Rec_Type != MediaRecorder.AudioSource.VOICE_CALL && SharedData._Recording == true) {
                SharedData._Old_Rec_Type = SharedData._Rec_Type;
                SharedData._Rec_Type = MediaRecorder.AudioSource.MIC;
                SharedData.StartRecordingBT();
            }
            // Set on every connect, even when the recording source is left unchanged.
            SharedData._BTCheck = true;
        } else if (SharedData._Recording == true && SharedData._Oncall == true) {
            // Only a type saved at connect is restored, once; otherwise the recording goes on.
            if (SharedData._Old_Rec_Type != -1) {
                SharedData._Rec_Type = SharedData._Old_Rec_Type;
                // -1 is the no-saved-source marker checked above.
                SharedData._Old_Rec_Type = -1;
                SharedData.StartRecordingBT();
            }
            Toast.makeText(context, "BT Disconnected", Toast.LENGTH_LONG).show();
            SharedData._BTCheck = false;
        } else {

            // Outside a call recording, only the flag is cleared and the recording source stays as
            // it is.
            Toast.makeText(context, "BT Disconnected", Toast.LENGTH_LONG).show();
            SharedData._BTCheck = false;
        }
    }

}
