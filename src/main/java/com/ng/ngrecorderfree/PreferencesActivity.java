/*
 * Builds the settings screen from R.xml.preferences and attaches a listener to each preference it
 * handles. Several check boxes are pinned to a fixed state: each tap re-applies that state and
 * shows a toast. The list preferences turn the chosen value into its entry index and write that
 * index as a string into a private SharedPreferences file named after the setting. The input list
 * also sets SharedData._Rec_Type at once. The auto check boxes write booleans to their own files,
 * and turning autoinput off restores the audio source saved when it was turned on.
 */
package com.ng.ngrecorderfree;

import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

public class PreferencesActivity extends PreferenceActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.xml.preferences);
		// The box is set to checked every time the screen is created, whatever was stored before.
		final CheckBoxPreference savetosdcard = (CheckBoxPreference)getPreferenceManager().findPreference("Save to SD Card");
		savetosdcard.setChecked(true);
		savetosdcard.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				// Setting it again inside the click listener keeps the box checked whatever the
				// tap did, and the toast gives the reason.
				savetosdcard.setChecked(true);
				Toast.makeText(getBaseContext(), "Available only in the PRO Version", Toast.LENGTH_LONG).show();
				return false;
			}
		});
		
		final EditTextPreference folder = (EditTextPreference)getPreferenceManager().findPreference("folder");
		
		// Disabled, so the folder field cannot be edited from this screen.
		folder.setEnabled(false);
		folder.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				Toast.makeText(getBaseContext(), "Available only in the PRO Version", Toast.LENGTH_LONG).show();
				return false;
			}
		});
		
		final ListPreference format = (ListPreference) findPreference("formatinterval");
	    format.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
	    	
	    	@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				
				// The index goes into a separate private file, not into the default preferences.
				SharedPreferences  customSharedPreference = getSharedPreferences("formatint", MODE_PRIVATE);
				SharedPreferences.Editor editor = customSharedPreference.edit();
				String val=newValue.toString();
	            // findIndexOfValue gives the position of newValue among the entry values, or -1 if
	            // it is absent. For example, picking the third entry gives index 2, which is
	            // written as "2" under the key "formatint" in the file "formatint". An index of -1
	            // or above 4 matches no case and writes nothing.
	            int index = format.findIndexOfValue(val);
	           
	            switch(index)
	            {
	                case 0:
	            {
	            	editor.putString("formatint", "0");
					editor.commit();
	            	
	            } break;
	            case 1:
	            {
	            	editor.putString("formatint", "1");
					editor.commit();
	            } break;
	            case 2:
	            {
	            	editor.putString("formatint", "2");
					editor.commit();
	            } break;
	            case 3:
	            {
	            	editor.putString("formatint", "3");
					editor.commit();
	            } break;
	            case 4:
	            {
	            	editor.putString("formatint", "4");
					editor.commit();
	            } break;
	            
	            }
				// Returning true lets the ListPreference also save newValue to its own preference,
				// in addition to the copy written above.
				return true;
			}
		});
		
		final ListPreference quality = (ListPreference) findPreference("Quality");
		    quality.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
		    	
		    	@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					
					SharedPreferences  customSharedPreference = getSharedPreferences("quality", MODE_PRIVATE);
					SharedPreferences.Editor editor = customSharedPreference.edit();
					String val=newValue.toString();
		            // Only indexes 0 and 1 are handled, so this list writes "0" or "1" under
		            // "quality". Any other index writes nothing.
		            int index = quality.findIndexOfValue(val);
		           
		            switch(index)
		            {
		                case 0:
		            {
		            	editor.putString("quality", "0");
						editor.commit();
		            	
		            } break;
		            case 1:
		            {
		            	editor.putString("quality", "1");
						editor.commit();
		            } break;
		            
		            }
					return true;
				}
			});
		
		// Pinned unchecked. The click listener below re-applies false after each tap.
		final CheckBoxPreference mailsender = (CheckBoxPreference)getPreferenceManager().findPreference("Gmail");
		mailsender.setChecked(false);
		mailsender.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				mailsender.setChecked(false);
				Toast.makeText(getBaseContext(), "Available only in the PRO Version", Toast.LENGTH_LONG).show();
				return false;
			}
		});

		// This box and the next two follow the same pinning pattern: notifications and sound stay
		// checked, and toasts stay unchecked.
		final CheckBoxPreference checkboxPref = (CheckBoxPreference)getPreferenceManager().findPreference("Enable Notifications");
		checkboxPref.setChecked(true);
		checkboxPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				checkboxPref.setChecked(true);
				Toast.makeText(getBaseContext(), "Available only in the PRO Version", Toast.LENGTH_LONG).show();
				return false;

			}
		});
		
		final CheckBoxPreference sounds = (CheckBoxPreference)getPreferenceManager().findPreference("Enable Sound");
		sounds.setChecked(true);
		sounds.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				sounds.setChecked(true);
				Toast.makeText(getBaseContext(), "Available only in the PRO Version", Toast.LENGTH_LONG).show();
				return false;

			}
		});
		
		final CheckBoxPreference toasts = (CheckBoxPreference)getPreferenceManager().findPreference("Enable Toasts");
		toasts.setChecked(false);
		toasts.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				toasts.setChecked(false);
				Toast.makeText(getBaseContext(), "Available only in the PRO Version", Toast.LENGTH_LONG).show();
				return false;

			}
		});
		
		final ListPreference input = (ListPreference) findPreference("input");
	    input.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
	    	
	    	@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				
				SharedPreferences  customSharedPreference = getSharedPreferences("input", MODE_PRIVATE);
				SharedPreferences.Editor editor = customSharedPreference.edit();
				String val=newValue.toString();
	            // Each case does two things. It sets SharedData._Rec_Type to the matching
	            // MediaRecorder.AudioSource constant, so the next recording configured from
	            // SharedData uses that source. It also stores the index under "input". For
	            // example, index 2 selects MIC and stores "2". Index 6 selects VOICE_UPLINK, the
	            // value SharedData starts with.
	            int index = input.findIndexOfValue(val);
	           
	            switch(index)
	            {
	                case 0:
	            {
	            	SharedData._Rec_Type = MediaRecorder.AudioSource.CAMCORDER; 
	            	editor.putString("input", "0");
		            editor.commit();
	            	
	            } break;
	            case 1:
	            {
	            	SharedData._Rec_Type = MediaRecorder.AudioSource.DEFAULT;
	            	editor.putString("input", "1");
		            editor.commit();
	            } break;
	            case 2:
	            {
	            	SharedData._Rec_Type = MediaRecorder.AudioSource.MIC; 
	            	editor.putString("input", "2");
		            editor.commit();
	            } break;
	            case 3:
	            {
	            	SharedData._Rec_Type = MediaRecorder.AudioSource.VOICE_CALL; 
	            	editor.putString("input", "3");
		            editor.commit();
	            } break;
	            case 4:
	            {
	            	SharedData._Rec_Type = MediaRecorder.AudioSource.VOICE_DOWNLINK; 
	            	editor.putString("input", "4");
		            editor.commit();
	            } break;
	            case 5:
	            {
	            	SharedData._Rec_Type = MediaRecorder.AudioSource.VOICE_RECOGNITION; 
	            	editor.putString("input", "5");
		            editor.commit();
	            } break;
	            case 6:
	            {
	            	SharedData._Rec_Type = MediaRecorder.AudioSource.VOICE_UPLINK; 
	            	editor.putString("input", "6");
		            editor.commit();
	            } break;
	            	
	            }
				return true;
			}
		});
		
	    final CheckBoxPreference autospeaker = (CheckBoxPreference)getPreferenceManager().findPreference("autospeaker");
	    // This box has no click pinning, so the user can change it freely.
	    autospeaker.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
	    	
	    	@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				
				SharedPreferences  customSharedPreference = getSharedPreferences("automic", MODE_PRIVATE);
				SharedPreferences.Editor editor = customSharedPreference.edit();
				
				// newValue is the box's new checked state. Its string form decides the boolean
				// stored under "automic" in the "automic" file.
				if (newValue.toString().equals("true")) {
					editor.putBoolean("automic",true);
					editor.commit();
					
				}
				else {
					editor.putBoolean("automic",false);
					editor.commit();
				}
			return true;		
			}
	    
	    });

	    final CheckBoxPreference autoinput = (CheckBoxPreference)getPreferenceManager().findPreference("autoinput");
	    autoinput.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
	    	
	    	@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				
				SharedPreferences  customSharedPreference = getSharedPreferences("autoinput", MODE_PRIVATE);
				SharedPreferences.Editor editor = customSharedPreference.edit();
				
				SharedPreferences  customSharedPreferenceBefore = getSharedPreferences("Beforeautoinput", MODE_PRIVATE);
				SharedPreferences.Editor editorBefore = customSharedPreferenceBefore.edit();
				
				// Turning autoinput on saves the current _Rec_Type under "Beforeautoinput", so
				// that turning it off later can put it back.
				if (newValue.toString().equals("true")) {
					
					editor.putBoolean("autoinput",true);
					// This saved value is what the else branch reads when the box is turned off.
					editorBefore.putInt("Beforeautoinput",SharedData._Rec_Type);
					editor.commit();
					editorBefore.commit();
					
				}
				else {
					editor.putBoolean("autoinput",false);
					editor.commit();
					// On switch-off the saved source is restored. If none was ever saved, getInt's
					// default keeps the current _Rec_Type. For example, with input set to MIC,
					// turning autoinput on and then off restores MIC, even if _Rec_Type changed in
					// between.
					SharedData._Rec_Type = customSharedPreferenceBefore.getInt("Beforeautoinput",SharedData._Rec_Type);
				}
			return true;		
			}
	    
	    });
		
		final ListPreference daysago = (ListPreference) findPreference("daysago");
	    daysago.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
	    	
	    	@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				
				SharedPreferences  customSharedPreference = getSharedPreferences("daysago", MODE_PRIVATE);
				SharedPreferences.Editor editor = customSharedPreference.edit();
				String val=newValue.toString();
	            // Same index-to-string scheme as formatinterval, stored under "daysago". Only
	            // indexes 0 to 4 are handled.
	            int index = daysago.findIndexOfValue(val);
	           
	            switch(index)
	            {
	                case 0:
	            {
	            	editor.putString("daysago", "0");
					editor.commit();
	            	
	            } break;
	            case 1:
	            {
	            	editor.putString("daysago", "1");
					editor.commit();
	            } break;
	            case 2:
	            {
	            	editor.putString("daysago", "2");
					editor.commit();
	            } break;
	            case 3:
	            {
	            	editor.putString("daysago", "3");
					editor.commit();
	            } break;
	            case 4:
	            {
	            	editor.putString("daysago", "4");
					editor.commit();
	            } break;
	            
	            }
				return true;
			}
		});
	   
	}

}
