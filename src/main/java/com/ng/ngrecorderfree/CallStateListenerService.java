/*
 * Watches the phone's call state and records calls into one MediaRecorder held in SharedData. When
 * a call rings, the caller's number is kept and the call is marked as incoming. When the line goes
 * off-hook, the settings are reloaded, a file name is built from the number, the direction and the
 * time, and Recorders_Init and then Recorder_Prepare set up and start the recorder, if
 * auto-recording is on or the overlay button was pressed. When the line goes idle, Recorders_Stop
 * stops and resets the recorder. The SharedData flags _Recording and _Oncall decide which of these
 * paths runs.
 */
package com.ng.ngrecorderfree;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.io.IOException;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

public class CallStateListenerService extends Service 

{

	/**
	 * Set in onCreate; onDestroy and the overlay click handler use it again to unregister or
	 * re-register the same listener.
	 */
	public static TelephonyManager tm;
	 /**
	  * Root layout of the overlay popup; non-null means the overlay is attached, and
	  * removeInvitePopup relies on that check.
	  */
	 static LinearLayout ly ;

    String folder = "NGrecorder";
   
    
    /**
     * Defaults only: onCallStateChanged overwrites this and _ext from preferences on every state
     * change, and Recorders_Init applies them.
     */
    static int out_format=MediaRecorder.OutputFormat.AMR_NB;
    
    
    
    static String _ext=".amr";
    static Boolean isMailActive=false;
    
    /**
     * Both numbers hold "Unknown" until a call sets them, and Recorders_Init puts them back to
     * "Unknown" after each recording is set up.
     */
    static  String   callinnum="Unknown";
    static String   calloutnum="Unknown";
    static Boolean  enablenotification=true;
    static Boolean  enabletoasts=false;
    static Boolean  enablesounds=true;
    /**
     * When this is 0 and the source is VOICE_CALL, Recorders_Init asks for two channels; any other
     * case gets one.
     */
    static int qualityint=0;
     Button closeInviteButton ;
	
	String path=SharedData.getPath();
	String filename=null;
    
     	 int currentapiVersion = android.os.Build.VERSION.SDK_INT;
    	 /**
    	  * isSwitch (auto recording), isPressed (manual mark from the overlay) and isimg (show the
    	  * overlay) decide at off-hook whether recording starts and whether the popup appears.
    	  */
    	 Boolean isSwitch=false;
   	 Boolean isPressed=false;
   	 Boolean isimg=false;
    
    


		Format formatter;
		String s;
		 Date date=new Date();
		
		
		WindowManager wm;
		
		
		 /**
		  * True from the first RINGING until Recorders_Init clears it, so at off-hook it tells an
		  * incoming call from an outgoing one.
		  */
		 Boolean incall=false;
		 Boolean automicrophone=true;
	SharedPreferences prefsDefault;
	/**
	 * Counts overlay presses in the current call; 0 means not pressed yet, and it is reset on IDLE
	 * and in Recorders_Stop.
	 */
	int imgcall=0;
	@Override
	
	public void onCreate()
	{
		super.onCreate();
		
		
	
		// Registration lasts until onDestroy switches it to LISTEN_NONE.
		tm=(TelephonyManager)   getSystemService(TELEPHONY_SERVICE);
		tm.listen(mPhoneListener,   PhoneStateListener.LISTEN_CALL_STATE);
		
	}
	
	@Override
	public int onStartCommand(Intent t,int f, int startId) 
	{
		// START_STICKY asks the system to restart the service after it is killed; the intent
		// itself is ignored.
		return START_STICKY;
	}
	
	
	
	private String SanityDate()
	{
		 // Day-month-year, then hours.minutes.seconds, joined by non-breaking spaces around a
		 // dash, so the time part in the file name has no colons.
		 SimpleDateFormat formatter = new SimpleDateFormat ("dd-MM-yyyy\u00a0-\u00a0HH.mm.ss");  
		  return formatter.format(new Date());
			 	
	}
	
	
	private PhoneStateListener mPhoneListener = new PhoneStateListener() 

	{
		
		
		
		@Override
		public void onCallStateChanged(int state,String incomingNumber) 
		{
			super.onCallStateChanged(state,incomingNumber);
			
			EasyTracker.getInstance().setContext(getBaseContext());
			
			String text=null;
			
	    	if(currentapiVersion<Build.VERSION_CODES.GINGERBREAD)
			{
				
	    		out_format=MediaRecorder.OutputFormat.AMR_NB;
	    		
			} 
			else 
			{
				out_format=MediaRecorder.OutputFormat.AMR_NB;
				
			}
	    	
			
	    	// Every setting sits in its own preferences file named like its key and is read again
	    	// on each state change, so a changed setting counts from the next call event without
	    	// restarting the service.
	    	SharedPreferences prefsAutomic = getSharedPreferences("automic", Context.MODE_PRIVATE);
	    	automicrophone =prefsAutomic.getBoolean("automic", true);

	    	
	    	SharedPreferences prefsNotification = getSharedPreferences("enablenotification", Context.MODE_PRIVATE);
	    	enablenotification =prefsNotification.getBoolean("enablenotification", true);
	    
	    	SharedPreferences prefssounds = getSharedPreferences("sounds", Context.MODE_PRIVATE);
	    	enablesounds =prefssounds.getBoolean("sounds", true);
	    	
	    	SharedPreferences prefstoasts = getSharedPreferences("toasts", Context.MODE_PRIVATE);
	    	enabletoasts =prefstoasts.getBoolean("toasts", false);
	    	
	    	
	    	SharedPreferences prefsMailSender = getSharedPreferences("ngmailsender", Context.MODE_PRIVATE);
	    	isMailActive =prefsMailSender.getBoolean("ngmailsender", false);
	    	
	    	
	    	SharedPreferences prefsfolder = getSharedPreferences("folder", Context.MODE_PRIVATE);
	    	folder =prefsfolder.getString("folder", "NGrecorder");
	    	
	    	SharedPreferences prefsqualityint = getSharedPreferences("qualityint", Context.MODE_PRIVATE);
	    	qualityint =prefsqualityint.getInt("qualityint", 0);
	    	
	    	SharedPreferences prefspath = getSharedPreferences("path", Context.MODE_PRIVATE);
	    	path =prefspath.getString("path", SharedData.getPath());
	    	
	    	
	    	
	    	SharedPreferences prefsoutFormat = getSharedPreferences("outformat", Context.MODE_PRIVATE);
	    	
	    	if(currentapiVersion<Build.VERSION_CODES.GINGERBREAD){
	    		out_format=prefsoutFormat.getInt("outformat", MediaRecorder.OutputFormat.AMR_NB);
	    	}else{
	    		out_format=prefsoutFormat.getInt("outformat", MediaRecorder.OutputFormat.AMR_NB);
	    	}
	    	
	    	
	    	
	    	SharedPreferences prefsformat = getSharedPreferences("format", Context.MODE_PRIVATE);
	    	_ext =prefsformat.getString("format", ".amr");

	    	 // The default preferences hold isSwitch and the outgoing number under "outnum".
	    	 prefsDefault = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
	    	isSwitch=prefsDefault.getBoolean("isSwitch", false);
	    	
	    	SharedPreferences prefsisimg = getSharedPreferences("isimg", Context.MODE_PRIVATE);
	    	isimg=prefsisimg.getBoolean("isimg", false);
	    	
	    	 calloutnum=prefsDefault.getString("outnum", "Unknown");
	    	 
	    	 // While no recording runs, the full state switch handles the event; during a
	    	 // recording only an IDLE state on a call is acted on, in the else branch below.
	    	 if(!SharedData._Recording)
				{
				
					switch(state)
					{
					
					// Recorders_Stop does nothing unless both _Oncall and _Recording are set, so
					// an idle state after an unrecorded call only clears the flags and the
					// overlay.
					case TelephonyManager.CALL_STATE_IDLE:
					Recorders_Stop();
					SharedData._Oncall=false;
					incall=false;
				imgcall=0;
					removeInvitePopup();	
					break;
					
													
					case TelephonyManager.CALL_STATE_RINGING:
						// Only the first RINGING of a call is used; a number is kept only if it is
						// non-null and holds at least one digit, otherwise callinnum keeps its
						// previous value.
						if(!incall)
							{
							if((incomingNumber!=null && incomingNumber.contains("0"))
								||((incomingNumber!=null && incomingNumber.contains("1"))
								||(incomingNumber!=null && incomingNumber.contains("2"))
								||(incomingNumber!=null && incomingNumber.contains("3"))
								||(incomingNumber!=null && incomingNumber.contains("4"))
								||(incomingNumber!=null && incomingNumber.contains("5"))
								||(incomingNumber!=null && incomingNumber.contains("6"))
								||(incomingNumber!=null && incomingNumber.contains("7"))
								||(incomingNumber!=null && incomingNumber.contains("8"))
								||(incomingNumber!=null && incomingNumber.contains("9"))))
							{
								callinnum=incomingNumber;
							}
							// Set even when no number was kept, so the call is still named as
							// incoming.
							incall=true;
							}
					break;
				                  
					
					case TelephonyManager.CALL_STATE_OFFHOOK:
	
					// The overlay is offered only when the manual mark is not set, auto recording
					// is off and the overlay option is on.
					if(!isPressed &&!isSwitch&&isimg){
									     
									addInvitePopup("Recording", getBaseContext());
									    }
						
							 	SharedData._Oncall=true;
								
								String CallDate = SanityDate();
							    	
							    	
							    	// For example, path "/sdcard" and folder "NGrecorder" give
							    	// RootDir "/sdcard/NGrecorder/" and CallDir
							    	// "/sdcard/NGrecorder//"; both are created below.
							    	String RootDir = path + "/" + folder + "/";
							    	String CallDir = RootDir + "/";
							    	String CallFile = null;
							    	
									if(incall)
									  {
										if((callinnum!=null && callinnum.contains("0"))
												|| ((callinnum!=null && callinnum.contains("1"))
												|| (callinnum!=null && callinnum.contains("2"))
												|| (callinnum!=null && callinnum.contains("3"))
												|| (callinnum!=null && callinnum.contains("4"))
												|| (callinnum!=null && callinnum.contains("5"))
												|| (callinnum!=null && callinnum.contains("6"))
												|| (callinnum!=null && callinnum.contains("7"))
												|| (callinnum!=null && callinnum.contains("8"))
												|| (callinnum!=null && callinnum.contains("9"))))
										{
												// For example, "+1 (555) 123" becomes "+1555123", so
												// the base name is ".../+1555123 In " followed by
												// the date.
												String CallNum = SanityNum(callinnum);
												CallFile = RootDir + "/" + CallNum + " In " + CallDate;
						
										}else
										{
									    
											CallFile = RootDir + "/" + "Unknown" + " In " + CallDate;
											
										}
								   	   }else
								   	   {
								   		  
								   		// Outgoing: a cleaned number longer than three characters
								   		// loses a leading "0000"; for example, "0000-123" becomes
								   		// "0000123" and then "123".
								   		String CallNum = SanityNum(calloutnum);
								   		if(CallNum.length()>3)
								   	    {
								   		if(CallNum.subSequence(0, 4).toString().equalsIgnoreCase("0000"))
								   	    {
								   		CallNum=CallNum.substring(4);
								   	    }
								   	    	
								   	    }
								   		CallFile = RootDir + "/" + CallNum + " Out " + CallDate;
								   		
								   	   }
											
									// Read again because the overlay click handler may have stored
									// a manual press after the value was loaded above.
									SharedPreferences customSharedPreference = getSharedPreferences("isPressed",Context.MODE_PRIVATE);
									isPressed =customSharedPreference.getBoolean("isPressed", false);
												 
														
												 
									// Parsed as (not recording and auto) or (not recording and
									// pressed); the outer check already ensures not recording, so
									// either switch is enough.
									if( !SharedData._Recording && isSwitch ||	!SharedData._Recording && isPressed)
									{
														
									// Tapping the notification opens RecorderActivityn, reusing
									// its instance if it is on top.
									Intent intentalarm = new Intent(getBaseContext(), RecorderActivityn.class);
												
									intentalarm.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
																																								
																	
									 intentalarm.setComponent(new ComponentName( "com.ng.ngrecorderfree", "com.ng.ngrecorderfree.RecorderActivityn" ));
										    																						
										 	    																								
								     NotificationManager notificationManager = (NotificationManager) getBaseContext().getSystemService(Service.NOTIFICATION_SERVICE); 
								     
										 //Instantiate the Notification: 										 
										   
								     Notification notification = new Notification(R.drawable.recordicon3, "NG Recorder", 0);
										 	    																						
										      if(enablesounds){
										    	  
										    	   notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);  
										    	  
										      }
										      
										      notification.defaults |= Notification.DEFAULT_LIGHTS;  
										      
										      
										//To make the notification blink to alert the user 
											
										      
										 						 	    		    
								     PendingIntent pendingIntent1 = PendingIntent.getActivity(getBaseContext(), 0, intentalarm, 0);
											    
								     
								     notification.setLatestEventInfo(getBaseContext(), "Note:   ", "Recording.." , pendingIntent1);
								    
								     
								     // The start, stop and manual notifications all use id 0, so
								     // each one replaces the one before it.
								     if(enablenotification)
								     notificationManager.notify(0, notification);
								     
								     if(enabletoasts)
										Toast.makeText(getBaseContext(), "Call is being recorded", Toast.LENGTH_LONG).show();
											
										 
										 	    	 // The stored name includes the extension.
										 	    	 // Recorders_Init gets CallFile without it and appends
										 	    	 // _ext itself.
										 	    	 setfilename(CallFile+_ext);
											
										 	    	 // Set before the storage checks so that each failure
										 	    	 // path below has a flag to clear.
										 	    	 SharedData._Recording=true;
										 	    	 
										 	    	 
										 	    	// Without mounted external storage, or if a folder
										 	    	// cannot be created, the flag is cleared and the break
										 	    	// skips init and prepare, so no recorder is started.
										 	    	String med_state = Environment.getExternalStorageState();
													//check the the SD card is available.
													 if(!med_state.equals(Environment.MEDIA_MOUNTED))
														 
													 {
														SharedData._Recording=false;
														break;
													                   
														} else 
														{
														//making directory if it is not already exist.
														   
														File rootFolder = new File(RootDir+"text.txt").getParentFile();
																	
														if(!rootFolder.exists() && (rootFolder.mkdirs() == false))
														{
														
														SharedData._Recording=false;
														break;
														
														}
													
														}
																	   
													
														File callFolder = new File(CallDir+"text.txt").getParentFile();
									 				   	if(!callFolder.exists() && (callFolder.mkdirs() == false))
									 				   		{
									 				   		SharedData._Recording=false;
									 				   		break;
									 				   		}
													
													
													
													   // Init must run first: it sets the source, format,
													   // encoder and output file, which prepare and start
													   // need in that order.
													   Recorders_Init(CallFile);
													   
													   Recorder_Prepare();
														
									 }
									 
									 
									
								    // The raw state constant is logged along with the message.
								    text="2 NGrecorder - Recording Started " + state;
								  						
									Log.v("DEBUG",text);
									break;
						
					default :
							
						break;
					}
					
				}else if(SharedData._Oncall&&state==TelephonyManager.CALL_STATE_IDLE)
					{
					// Reached only while recording; the flag is cleared here as well in case
					// Recorders_Stop skipped its body.
					Recorders_Stop();
					
					SharedData._Recording=false;
					
					}
	}
		
		};
			
		/**
		 * Acts only when both a call and a recording are active; it clears the manual mark, posts
		 * a stop notice, stops and resets the recorder, and undoes the audio routing set for MIC.
		 */
		private void Recorders_Stop()
		{
			if(SharedData._Oncall)
				{
				if(SharedData._Recording)
					{
					try{
						
						// The manual mark is cleared both in memory and in preferences, so the
						// next call does not start recording on its own.
						SharedData._Oncall=false;
						SharedPreferences customSharedPreference = getSharedPreferences("isPressed",Context.MODE_PRIVATE);
					    SharedPreferences.Editor editorpressed = customSharedPreference.edit();
					    isPressed=false;
					    editorpressed.putBoolean("isPressed", false);
					    editorpressed.commit();
					    
					    
							
							Intent intentalarm = new Intent(getBaseContext(), RecorderActivityn.class);
							
							intentalarm.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
							
																
							 intentalarm.setComponent(new ComponentName( "com.ng.ngrecorderfree", "com.ng.ngrecorderfree.RecorderActivityn" ));
								    								    																						
							 	    																								
						     NotificationManager notificationManager = (NotificationManager) getBaseContext().getSystemService(Service.NOTIFICATION_SERVICE); 
						     
								 //Instantiate the Notification: 										 
						   	 Notification notification=null;
						    // A green icon and an "Auto recorder - ON" text show that auto
						    // recording stays on; otherwise a white icon is used.
						    if(isSwitch){
							    	 
							    	 notification = new Notification(R.drawable.recordicon3green, "NG Recorder", 0);
							    	 
							    	 
						    }else{
						    	 notification = new Notification(R.drawable.recordicon3white, "NG Recorder", 0);

						    }
								      
								      if(enablesounds){
								    	  
								    	   notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);  
								    	  
								      }
								      
								      notification.defaults |= Notification.DEFAULT_LIGHTS;  
								      
								      
								//To make the notification blink to alert the user 
									
								      
								 						 	    		    
						     PendingIntent pendingIntent1 = PendingIntent.getActivity(getBaseContext(), 0, intentalarm, 0);
									    
						     
						     if(isSwitch){
						     
						     notification.setLatestEventInfo(getBaseContext(), "Note:   ", "Recording Stopped.. Auto recorder - ON" , pendingIntent1);
						    }else{
						    	
						    	notification.setLatestEventInfo(getBaseContext(), "Note:   ", "Recording Stopped.." , pendingIntent1);
						    }
						    
						     
						     if(enablenotification)
						     notificationManager.notify(0, notification);
						     
						     if(enabletoasts)
								Toast.makeText(getBaseContext(), "Call got recorded", Toast.LENGTH_LONG).show();
									
							// Below API 9, stop errors are swallowed here. On newer versions a
							// RuntimeException from stop, also when no audio was received yet, skips
							// to the catch below, which resets the recorder for the next call.
							if(currentapiVersion<Build.VERSION_CODES.GINGERBREAD)
							{
								try
								{
									SharedData._recorder.stop();
									SharedData._Recording=false;
								}catch(Exception e){}
							}else{
							SharedData._recorder.stop();}
							
								try
								{
									SharedData._recorder.reset();
								}catch(Exception e){}
								
							}catch (RuntimeException e) {
								SharedData._recorder.reset();
							}
					
						// Cleared whatever happened in stop or reset, so the next off-hook can
						// start a new recording.
						SharedData._Recording=false;
					
					
					imgcall=0;
					removeInvitePopup();
					
					// Reset here; the overlay click handler increments it.
					RecorderActivityn.count=0;
					// Undoes the speakerphone and in-call mode that Recorder_Prepare may have
					// turned on for the MIC source.
					if(SharedData._Rec_Type==MediaRecorder.AudioSource.MIC)
				    {
						AudioManager  audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
				  	      audioManager.setSpeakerphoneOn(false);
				  	     audioManager.setMode(AudioManager.MODE_NORMAL);
				    }
						
					
				}
		   }
								
		}	
		/**
		 * Prepares the recorder set up by Recorders_Init and starts it; it sets _Recording to true
		 * on success, and on failure resets the recorder and leaves _Recording false.
		 */
		private void Recorder_Prepare()
		{
			// A saved firsInput source replaces the configured one unless autoinput is on. -1
			// means nothing was saved. A source is only taken before the output format, so the
			// recorder is set up again with it.
			int pref = getSharedPreferences("firsInput",Context.MODE_PRIVATE).getInt("firsInput", -1);
			boolean tmp = getSharedPreferences("autoinput",Context.MODE_PRIVATE).getBoolean("autoinput", false);
		
		if(tmp==false&&pref!=-1)
		{
			// Reset clears the earlier setup; _filePath is stored without the extension, so the
			// new setup writes to the same file.
			SharedData._recorder.reset();
			SharedData._Rec_Type=pref;
			Recorders_Init(SharedData._filePath);
		}
			
		
			try {
				   
				SharedData._recorder.prepare();
				// Below API 9 the recorder starts inside the try, right after prepare. Newer
				// versions start it at the end of the method, unless prepare failed.
				if(currentapiVersion<Build.VERSION_CODES.GINGERBREAD)
				{
          			SharedData._recorder.start();
          			EasyTracker.getTracker().trackEvent("call", "is", "recording", null);

          			SharedData._Recording=true;
          			
				}
				 
				   // The speakerphone is switched off first, then turned on in in-call mode only
				   // for the MIC source with the auto-microphone option.
				   AudioManager  audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			 	      audioManager.setSpeakerphoneOn(false);
			 	    if(SharedData._Rec_Type==MediaRecorder.AudioSource.MIC&&automicrophone)
				    {
			  	      audioManager.setSpeakerphoneOn(true);
			 	      audioManager.setMode(AudioManager.MODE_IN_CALL);
				    }
			 	    	      
		} catch (IllegalStateException e)
		{
			e.printStackTrace();
			// The reset lets the next call configure the recorder again, and the return skips the
			// start below.
			SharedData._recorder.reset();
			SharedData._Recording=false;
			return;
		} catch (IOException e) 
		{
			e.printStackTrace();
			SharedData._recorder.reset();
			SharedData._Recording=false;
			return;
		}
			
			if(currentapiVersion>=Build.VERSION_CODES.GINGERBREAD)
			{
				SharedData._recorder.start();
				EasyTracker.getTracker().trackEvent("call", "is", "recording", null);

				SharedData._Recording=true;
			}
			
}
		
		
	
		
		/**
		 * Sets the audio source, output format, AMR-NB encoder, output file and channel count on
		 * the shared recorder, and copies each value into SharedData. The path comes without an
		 * extension; _ext is appended here.
		 */
		@SuppressLint("NewApi")
		private void Recorders_Init(String path)
			{
							
			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			Set<BluetoothDevice> pairedDevices = SharedData.pairedDevices(mBluetoothAdapter);
			AudioManager  audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			 	    
			 	    // With paired devices, Bluetooth on and _BTCheck set, any source other than
			 	    // VOICE_CALL is forced to MIC; VOICE_CALL is kept.
			 	    if(pairedDevices.size() > 0&&mBluetoothAdapter.isEnabled()) 
			 	    {
			 	      
			 	     if(SharedData._BTCheck)
			 	     {
			 	    	 if(SharedData._Rec_Type!=MediaRecorder.AudioSource.VOICE_CALL){
			 	    	SharedData._recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			 	    	SharedData._Rec_Type=MediaRecorder.AudioSource.MIC;
			 	    	
			 	    	audioManager.setMode(AudioManager.MODE_IN_CALL);
			 	    	
			 	    	 }else{
			 	    	 SharedData._recorder.setAudioSource(SharedData._Rec_Type);
			 	    	 }
			 	     }else{
			 	    	 SharedData._recorder.setAudioSource(SharedData._Rec_Type);
			 	     }

			 	    } else 
			 	    {
			 	    		          
			 	    	SharedData._recorder.setAudioSource(SharedData._Rec_Type);
			 	    }
			 	    
					// The format must follow setAudioSource, and the encoder must follow the
					// format, as MediaRecorder requires.
					SharedData._recorder.setOutputFormat(out_format);
					SharedData._OutputFormat=out_format;
					SharedData._recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
					SharedData._AudioEncoder=MediaRecorder.AudioEncoder.AMR_NB;
					SharedData._ext=_ext;
					SharedData._recorder.setOutputFile(path+_ext);
					// Kept without the extension so that Recorder_Prepare can pass it back in
					// after a reset.
					SharedData._filePath=path;
			 	    
					if(SharedData._Rec_Type==MediaRecorder.AudioSource.VOICE_CALL&&qualityint==0)
					{
						SharedData._recorder.setAudioChannels(2);
						SharedData._AudioChannels=2;
					}else{
						SharedData._recorder.setAudioChannels(1);
						SharedData._AudioChannels=1;
					}
					
			 	   
					// The call details are cleared once the file is named, so the next call starts
					// from "Unknown" and an outgoing direction.
					callinnum="Unknown";
					calloutnum="Unknown";
					incall=false;
			  	   
			
			  	   
			}
	
		
		@Override
		public void onDestroy() 
		{
			super.onDestroy();
			// Unregisters before dropping the reference; the overlay is removed so no window stays
			// attached after the service is gone.
			tm.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
			mPhoneListener=null;
			removeInvitePopup();
		}
		
		/**
		 * Drops each character in the case list and keeps all others, such as digits, letters and
		 * '+'; for example, "(555) 123-4567" becomes "5551234567".
		 */
		private String SanityNum(String numstr){
			String out = "";
			char arr[] = numstr.toCharArray();
			for(char ch:arr){
				switch(ch){
				case '-' :
				case '(' :
				case ')' :
				case ' ' :
				case '_' :
				case '=' :
				case '~' :
				case '@' :
				case '#' :
				case '$' :
				case '%' :
				case '^' :
				case '&' :
				case '*' :
				case '|' :
				case '!' : break;

				default : out+=ch;
				}	
			}
			return out;
		}
		
	    /**
	     * Attaches two views to the window manager with the same non-focusable phone-type layout:
	     * the layout holding inviteButton, and closeInviteButton, which carries the click logic.
	     * The name argument is not read.
	     */
	    public void addInvitePopup(String name, final Context c) {
	        
	        wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);

	        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
	                WindowManager.LayoutParams.WRAP_CONTENT,
	                WindowManager.LayoutParams.WRAP_CONTENT,
	                WindowManager.LayoutParams.TYPE_PHONE ,
	                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
	                PixelFormat.TRANSLUCENT);
	        params.x = 250;
	        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
	        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
	        params.format = PixelFormat.TRANSLUCENT;
	        final Context ct = c;
	        params.gravity = Gravity.TOP;
	        
	        params.setTitle("Testing");
            
	        ly = new LinearLayout(c);
	        ly.setOrientation(LinearLayout.VERTICAL);
	        Button inviteButton = new Button(c);
	        inviteButton.setClickable(true);
	        inviteButton.setBackgroundDrawable(c.getResources().getDrawable(
	                R.drawable.lockempty));
	        // Built from the application context, while inviteButton uses the context passed in.
	        closeInviteButton = new Button(this.getApplicationContext());
	        closeInviteButton.setClickable(true);

	        closeInviteButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.recwhitecall));
	        closeInviteButton.setWidth(100);
	        closeInviteButton.setHeight(100);
	        
	        closeInviteButton.setOnClickListener(new View.OnClickListener()
	        {
	            @Override
	            public void onClick(View v) 
	            {
	            	
	       		 SharedPreferences customSharedPreference = getSharedPreferences("isPressed",Context.MODE_PRIVATE);
	       		 SharedPreferences.Editor editorpressed = customSharedPreference.edit();
	            	
	            	// Only the first press in a call (imgcall 0) changes the image to red and
	            	// disables the button; the manual mark is then set only if neither it nor auto
	            	// recording is on already.
	            	if (imgcall==0){
		            	v.setBackgroundDrawable(ct.getResources().getDrawable(R.drawable.recredcall));
		            	v.setClickable(false);
		            
		           	 
		             
		            	 if(!isPressed && !isSwitch){
		            		 
		            			// Marks the call active and re-registers the listener, so the next
		            			// call-state event can start the recording at off-hook.
		            			SharedData._Oncall=true;
		            			SharedData._Started= false;
		            			
		            			tm.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		            			
		            			RecorderActivityn.count++;
		            			
		            				        	       		    
		            			    isPressed=true; 
		            			  
		            			  // Saved so that the off-hook handler, which reads "isPressed"
		            			  // from preferences, sees the press.
		            			  editorpressed.putBoolean("isPressed", true);
		            			  editorpressed.commit();
		            			  
		            			  
		    				      Intent intentalarm = new Intent(getBaseContext(), RecorderActivityn.class);
		    				    		  
		    				      intentalarm.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		    				      
		    				       intentalarm.setComponent(new ComponentName( "com.ng.ngrecorderfree", "com.ng.ngrecorderfree.RecorderActivityn" ));
		    				       																								
		    				       NotificationManager notificationManager = (NotificationManager) getBaseContext().getSystemService(Service.NOTIFICATION_SERVICE); 
		    				       
		    						 //Instantiate the Notification: 										 		    				       
		    				       Notification notification = new Notification(R.drawable.recordicon3, "NG Recorder", 0);
		    						 
		    						 if(enablesounds){
		    					    	  
		 						    	   notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);  
		 						    	  
		 						      }
		 						      
		 						      notification.defaults |= Notification.DEFAULT_LIGHTS;  
		 						      
		 						      
		
		    						 //To make the notification blink to alert the user 	
		    						 
		    						
		    						 PendingIntent pendingIntent1 = PendingIntent.getActivity(getBaseContext(), 0, intentalarm, 0);
		    						 
		    						 notification.setLatestEventInfo(getBaseContext(), "Note:   ", "Manual Call Recorder is ON" , pendingIntent1);
		    						 
		    						 if(enablenotification)
		    						 notificationManager.notify(0, notification);
		    						 
		    						 if(enabletoasts)
		    						Toast.makeText(getBaseContext(), "Call is being recorded", Toast.LENGTH_SHORT).show();
		    						
		    						 
		    						   // After this, further presses go to the else branch, which
		    						   // only shows a toast.
		    						   imgcall+=1;
		    						   
		    						   
		    						   
		    				}
		            	 
	            		
	            	}else{
	            		
	            		if(enabletoasts)
	    				Toast.makeText(c, "Call is being recorded", Toast.LENGTH_SHORT).show();
	            	}
					
	            }
	        });
	        ly.addView(inviteButton);
	        wm.addView(ly,params);
	        wm.addView(closeInviteButton, params);
	    }
	    /**
	     * Removes both overlay views and clears the references; any exception from the window
	     * manager is ignored, and when ly is null the call does nothing, so repeated calls are
	     * harmless.
	     */
	    public void removeInvitePopup() 
			{
				
				if (ly != null) {
					try {
			    			wm.removeView(ly);
			    			wm.removeView(closeInviteButton);
			    			
			    			ly = null;
			    			closeInviteButton = null;
			    			
			    			
						    } catch (Exception e) {
		    			
			    		}
				 }
		}
		 /**
		  * Returning null means clients cannot bind; the service only runs as a started service.
		  */
		 public IBinder onBind(Intent intent) {
		        return null;
		    }
		 
		 
		 /**
		  * Holds the full path with extension, set at off-hook before the recorder is set up;
		  * getfilename returns null until the first recording.
		  */
		 public void setfilename(String file)
	      {
			 filename=file;
	      }
		 
		 public String getfilename()
	      {
			 return filename;    
	      }

		        protected BluetoothHeadset mBluetoothHeadset;
			

		        BlueToothReceiver mReceiver = new BlueToothReceiver();
	
	
}
