/*
 * Drives the main screen of a call recorder, turning button presses into calls on
 * StartServicesAtStartUp and into flags shared through SharedData and several SharedPreferences
 * files. onCreate reads the automatic-recording switch, wires every listener and starts or stops
 * the recording services to match that switch. onStart then reloads stored settings through
 * getPrefs, which maps the format, quality and input indexes onto static fields of
 * CallStateListenerService and SharedData, and also purges old records. The large mic button
 * toggles a one-call manual recording during an active call, while the switch button flips
 * automatic recording through updateautoswitch before the new state is saved. Changes are reported
 * by an animated mic, optional toasts and a notification that is replaced on each update.
 */
package com.ng.ngrecorderfree;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.util.Calendar;

/**
 * Holds UI state in instance fields and process-wide switches in static fields. The listeners
 * created in onCreate read and write these fields directly, so each field they use must be
 * assigned before its listener can fire.
 */
public class RecorderActivityn extends Activity {

    /**
     * Back and Home are both consumed: a mode toast is shown, then the task is moved to the back
     * and the activity finishes.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
		boolean result;
      	if( keyCode == KeyEvent.KEYCODE_BACK||keyCode == KeyEvent.KEYCODE_HOME) 
      	{
        	onDestroy();
        	result = true;
            
            
            // The toast text follows isSwitch as it was loaded in onCreate or last changed by the
            // switch button. No toast appears unless enabletoasts is on, but the task still moves
            // back either way.
            if(isSwitch) // check if the mode of running is automatic recording...
            {
            	if (enabletoasts) {
               		Toast.makeText(getBaseContext(), "All calls will be recorded automatically...",
									Toast.LENGTH_LONG).show();
            	}
            }else  if(!isSwitch)
            {
            	if (enabletoasts) {
             		Toast.makeText(getBaseContext(), "Auto Call Recording is OFF",
									Toast.LENGTH_LONG).show();
            	}
            }
            // moveTaskToBack(true) sends the whole task behind other tasks even when this activity
            // is its root. finish then removes this activity from that task.
            moveTaskToBack(true);
        	finish();
    	} else {
        	result = super.onKeyDown(keyCode, event);
    	}

    	return result;

    	}
    
    static Boolean isMailActive = false;                 

	/**
	 * These static flags are shared by every instance of this activity in the process.
	 * enablenotification gates each notify call, enabletoasts gates most toasts and enablesounds
	 * gates the notification sound.
	 */
	static Boolean enablenotification = true;

	static Boolean   enabletoasts = false;

	static Boolean enablesounds = true;
	
	private static final String LOG_TAG = null;

	
	/**
	 * Mirrors the "autoinput" preference loaded by getPrefs. When true, getPrefs chooses
	 * SharedData._Rec_Type from the stored input index, and onCreate leaves that type untouched.
	 */
	static Boolean manualrec = false;

    private AdView adView;

    Button but,btn_start;

    Boolean isActive = false;   // flag to verify the state of App Preferences Manager
    /**
     * isPressed is also persisted in the "isPressed" preferences file and reloaded by getPrefs in
     * onStart, so the manual state survives a recreation of the activity.
     */
    Boolean isPressed = false;  // flag to verify if Manual Call Recorder is activated...

    TextView tv; 
	ImageView arrow;
	  

    /**
     * Being static, the limit holds across activity instances in the process. It returns to 0 when
     * manual recording is stopped, or when automatic recording is turned off outside a manual
     * session.
     */
    static int count=0;	// mechanism to limit Manual Call Recorder to record just one call.
    
    /**
     * Automatic-recording switch, read from "isSwitch" in the default preferences in onCreate and
     * written back by the switch button listener after updateautoswitch has run.
     */
    Boolean isSwitch = false;
	/**
	 * Both references point at the default SharedPreferences; prefseditor is the one the switch
	 * listener edits.
	 */
	SharedPreferences prefsDefault, prefseditor;
	LinearLayout mainLayout;
	
	
	ViewGroup.LayoutParams params;
	Button loading;
	
	/**
	 * State of the small toggle tb, stored in the "isimg" preferences file. updateautoswitch sets
	 * both the field and the stored value to false when automatic recording is turned on.
	 */
	Boolean isimg = true;
	
	ImageButton tb;
	ImageButton folderlist;
	ImageButton info;
	ImageButton settings;
	Button switchbtn;
	
	
	/**
	 * Runs on every return to the screen, not only at launch, so settings changed in
	 * PreferencesActivity take effect here through getPrefs. It uses folderlist, info and tb,
	 * which are assigned in onCreate, so it relies on onCreate having completed first.
	 */
	public void onStart() {
        super.onStart();
        EasyTracker.getInstance().activityStart(this);
        // Add Google Analytics 
        
    
    	getPrefs();

	
		folderlist.setImageResource(R.drawable.folderlistls2); 
		info.setImageResource(R.drawable.i);
		
	
		
		 loading = (Button)findViewById(R .id.loading);
		 loading.setText("");
		 
		 // The same "isimg" file is read here and then edited through a second handle; both
		 // handles refer to the same stored preferences.
		 SharedPreferences prefs = getSharedPreferences("isimg",MODE_PRIVATE);
			isimg = prefs.getBoolean("isimg", true);
		   
		 final SharedPreferences customSharedPreference = getSharedPreferences("isimg",MODE_PRIVATE);
		    final SharedPreferences.Editor editor = customSharedPreference.edit();
		        	    
		 tb = (ImageButton)findViewById(R.id.imageButton5);
		  
		  // The toggle shows the "on" image only when the stored value is true and automatic
		  // recording is off. With automatic recording on, a stored true is rewritten as false, so
		  // the next load shows "off".
		  if(isimg)
			{
				if(isSwitch)
				{
							tb.setImageResource(R.drawable.offsmall);
							editor.putBoolean("isimg",false); // value to store
				            editor.commit();
				}else
				{
						
					tb.setImageResource(R.drawable.onsmall);
					editor.putBoolean("isimg",true); // value to store
	                editor.commit();
				}
						
			}else
			{
				tb.setImageResource(R.drawable.offsmall);
				editor.putBoolean("isimg",false); // value to store
	            editor.commit();
			}
                
                final Button imageAnim = (Button)findViewById(R.id.imageButton1);
        
        // With no call in progress, the mic button is reset to its idle image and label and
        // isPressed is cleared in memory, dropping any manual state left over from a finished
        // call.
        if(!SharedData._Oncall)
        {
        	imageAnim.clearAnimation();
        	imageAnim.setBackgroundResource(R.drawable.mic);
    		Button text = (Button) findViewById(R.id.button1);
        	text.setText("Push To Start Recording");
        	isPressed = false;
        }
        
        // While automatic recording is off, the recording services are started through
        // StartServicesAtStartUp each time the screen becomes visible.
        if(!isSwitch)
		{
			StartServicesAtStartUp.Start_CallRec(getBaseContext());
			
		}
	}


	/**
	 * Ends the analytics session that onStart opened with activityStart.
	 */
	public void onStop() {
	  super.onStop();
	  EasyTracker.getInstance().activityStop(this);
	}
	
	/** Called when the activity is first created. */
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
        // The switch and animation flags are read before any view is touched, because the toggle
        // logic and updateswitcherview further down depend on isSwitch.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        
		prefsDefault = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		
		isActive = prefsDefault.getBoolean("isActive", false);   //get flag from sharedpreferences of App Manager
    	
    	isSwitch = prefsDefault.getBoolean("isSwitch", false); 
    	
    	animation = prefsDefault.getBoolean("animation", false); 


		
		 loading = (Button)findViewById(R.id
				 .loading);
		 loading.setText("");
    	    
		 SharedPreferences prefs = getSharedPreferences("isimg",MODE_PRIVATE);
			isimg = prefs.getBoolean("isimg", true);
		   
		 final SharedPreferences customSharedPreference = getSharedPreferences("isimg",MODE_PRIVATE);
		    final SharedPreferences.Editor editor = customSharedPreference.edit();
		        	    
		 tb = (ImageButton)findViewById(R.id.imageButton5);
		  
		  // Same reconciliation of the toggle image as in onStart. On a fresh launch both run,
		  // onCreate first.
		  if(isimg)
			{
				if(isSwitch)
				{
							tb.setImageResource(R.drawable.offsmall);
							editor.putBoolean("isimg",false); // value to store
				            editor.commit();
				}else
				{
						
					tb.setImageResource(R.drawable.onsmall);
					editor.putBoolean("isimg",true); // value to store
	                editor.commit();
				}
						
			}else
			{
				tb.setImageResource(R.drawable.offsmall);
				editor.putBoolean("isimg",false); // value to store
	            editor.commit();
			}
                
                final Button imageAnim = (Button)findViewById(R.id.imageButton1);
        
        if(!SharedData._Oncall)
        {
        	imageAnim.clearAnimation();
        	imageAnim.setBackgroundResource(R.drawable.mic);
    		Button text = (Button) findViewById(R.id.button1);
        	text.setText("Push To Start Recording");
        	isPressed = false;
        }
        
        if(!isSwitch)
		{
			StartServicesAtStartUp.Start_CallRec(getBaseContext());
			
		}
        
        // When the launcher starts this activity in a task that already has another activity at
        // its root, it finishes at once so that task is shown instead of a second copy. The return
        // skips all listener setup below.
        if(!isTaskRoot())
		{
			final Intent intent = getIntent();
			final String intentAction = intent.getAction();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) 
				&& intentAction != null && intentAction.equals(Intent.ACTION_MAIN))
			{
			    Log.w(LOG_TAG, "Main Activity is not the root.  Finishing Main Activity instead of launching.");
				finish();
				return;
			}
		}

		// Without manual input selection, the recording source defaults to MIC on API 14 and 15
		// and to VOICE_UPLINK otherwise. With manual input on, getPrefs sets the source from the
		// stored index when onStart runs.
		if(manualrec)
		{}else 
		{
			int currentapiVersion = Build.VERSION.SDK_INT;

	    	if(currentapiVersion==Build.VERSION_CODES.ICE_CREAM_SANDWICH||currentapiVersion==Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)  // Android versions 14 and 15 use a different default recording type
	    	{
	    		SharedData._Rec_Type = MediaRecorder.AudioSource.MIC;
	    	}else
	    	{
	    		SharedData._Rec_Type = MediaRecorder.AudioSource.VOICE_UPLINK;
	    	}
		}
		
		
	    prefseditor = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
	    
	    // Turning the toggle on requires automatic recording to be off; updateautoswitch also
	    // disables the button while automatic recording is on. Turning it off only changes the
	    // image and the stored flag, with no call to StartServicesAtStartUp.
	    tb.setOnClickListener(new OnClickListener() {    
        	public void onClick(final View v) {

			    final SharedPreferences customSharedPreference = getSharedPreferences("isimg",MODE_PRIVATE);
			    final SharedPreferences.Editor editor = customSharedPreference.edit();
        		
        	     
			    if( !isimg ) 
			    {
        			if(!isSwitch)
                	{
				    	StartServicesAtStartUp.Start_CallRec(getBaseContext());
				    	tb.setImageResource(R.drawable.onsmall);
				    	
				    	isimg = true;
				    	editor.putBoolean("isimg",true); // value to store
                        editor.commit();
                	
                	}
				 }else if (isimg )
				 {
					 tb.setImageResource(R.drawable.offsmall);
					 isimg = false;
					 editor.putBoolean("isimg",false); // value to store
		             editor.commit();
				 	
				 }
        	}
			}
        );
        
        // updateswitcherview runs before the listener is attached, so the switch image and the
        // service state match the stored isSwitch on every launch.
        switchbtn= (Button)findViewById(R.id.imageButton3);
        updateswitcherview();
        switchbtn.setOnClickListener(new OnClickListener() {    
        	public void onClick(final View v) {
        	
        		// Switching is refused while a call is active. updateautoswitch runs before
        		// isSwitch is flipped, so it sees the old value: false there means automatic
        		// recording is being turned on.
        		if(!SharedData._Oncall)
        		{
        		SharedPreferences.Editor editorswitch = prefseditor.edit();
        		
        		updateautoswitch();
        		
        		if(isSwitch)
       		 {
					
					    editorswitch.putBoolean("isSwitch", false); 
						editorswitch.commit();
						isSwitch = false; 
						
						
        		} else {
			 
					editorswitch.putBoolean("isSwitch", true);
			   	   	editorswitch.commit();
			   		isSwitch = true;
			   		
			   		
        		}
        	}else
        	{
        		if(enabletoasts)
        		{
        			 Toast.makeText(getBaseContext(), "Finish call first...",
        	                    Toast.LENGTH_SHORT).show();	
        		}
        	}
        	}// on onclick
        });
        
        // Opens the list of records only when there is something to show.
        folderlist = (ImageButton)findViewById(R.id.imageButton4);
    	folderlist.setOnClickListener(new OnClickListener() {    
            public void onClick(final View v) {
            	
            	int controller=0;
        		
           	 	File directory = new File(SharedData.getPath()+"/"+SharedData.newfoldername+"/"); 
           	 	File [] f = directory.listFiles(); 
           		 // controller stays 0 unless the folder exists, is a directory and holds at least
           		 // one entry. For example, an existing but empty folder gives a length of 0 and
           		 // only shows the toast.
           		 if(directory.exists())
           		 { 
               		 if(directory.isDirectory()){ 
            
               			 if(f.length == 0)
               			 {
               				 controller=0;
               			 }else
               			 {
               				
               				 controller=1;
               				 
               			 }
               		 }
           		 }
           		 if(controller == 0)
           		 {
           			 Toast.makeText(getBaseContext(), "There are no records to show",
           	                    Toast.LENGTH_SHORT).show();
           		 }else
           		 {
            	folderlist.setImageResource(R.drawable.folderlistlspressed2); 
        
     		
      	        // The loading label is cleared again by onStart when the user comes back from the
      	        // list.
      	        loading.setText("Loading. Please wait...");
     	

     	    	Intent intentNoAbort = new Intent(RecorderActivityn.this,
     					ListOfRecordes.class);

     			startActivity(intentNoAbort);
     		 }
            }
         });
    	
    	
    	info = (ImageButton)findViewById(R.id.ImageButton01);
    	info.setOnClickListener(new OnClickListener() {    
            public void onClick(final View v) {
            	
           	// Shows the info popup; its own buttons restore the main screen when it closes.
           	initiatePopupWindow();

            }
         });
    	
    	settings = (ImageButton)findViewById (R.id.imageButton2); 
    	settings.setOnClickListener(new OnClickListener() {    
            public void onClick(final View v) {
            	
           
            	// Changes made in the settings screen are picked up by getPrefs when onStart runs
            	// on return.
            	Intent intentNoAbort = new Intent(RecorderActivityn.this,
         					PreferencesActivity.class);
         			startActivity(intentNoAbort);    		
	
            }
         });
   	 
      
        final ImageView arrow = (ImageView)findViewById(R.id.imageView1);
        
        // The arrow slides from 200 pixels below its place up to its place in 1000 ms. A repeat
        // count of 2 plays it three times in all, and fillAfter keeps it at the end position.
        TranslateAnimation anim = new TranslateAnimation(0, 0, 200, 0);
        anim.setDuration(1000);
        anim.setFillAfter(true);
        anim.setRepeatCount(2);
        arrow.startAnimation(anim);
        
     	btn_start = (Button) findViewById(R.id.imageButton1); 
		// Four outcomes depend on isPressed and SharedData._Oncall. Not pressed during a call
		// starts manual recording; not pressed with no call only warns. Pressed after the call
		// stops manual recording; pressed during the call explains that recording ends with the
		// call.
		btn_start.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				// The pressed state is kept in its own "isPressed" preferences file, the same one
				// getPrefs reads in onStart.
				final SharedPreferences customSharedPreference = getSharedPreferences("isPressed",MODE_PRIVATE);
				final SharedPreferences.Editor editorpressed = customSharedPreference.edit();
				final Button imageAnim = (Button)findViewById(R.id.imageButton1);

				prefseditor.edit();
				final Button text = (Button) findViewById(R.id.button1);

				if (!isPressed) {
					// Manual recording can begin only while a call is in progress.
					if (SharedData._Oncall) {
						if(!isSwitch)
						{
					// count limits the service restart to once per manual session. The first press
					// on a call stops and restarts the services, and later presses before a reset
					// skip the restart. _Started is true during the stop call and false again
					// before the restart.
					if (count < 1) {
								
						SharedData._Started = true;
						StartServicesAtStartUp.Stop_CallRec(getBaseContext());
						SharedData._Started = false;
						StartServicesAtStartUp.Start_CallRec(getBaseContext());
						count++;
											
							 } 
						SharedData._Oncall = true;
						isPressed = true;
						  
						editorpressed.putBoolean("isPressed", true);
		                editorpressed.commit();
						// A fresh AnimationDrawable is built on each press because SetAnimation
						// appends frames. Reusing one would grow it by twenty frames every time.
						animationframe = new AnimationDrawable();
						SetAnimation(animationframe);
						animationframe.setOneShot(false);
						imageAnim.setBackgroundDrawable(animationframe);
    					// Starter is posted rather than run directly, so start() runs on a later
    					// pass of the UI thread after the drawable has been set as the background.
    					imageAnim.post(new Starter());
        				// Get a reference to the system Notification manager
         				Context context = getApplicationContext();
        				// Get the notification ready

        				Intent intentalarm = new Intent(context,RecorderActivityn.class);
       					// NEW_TASK is needed because the intent is later launched outside an
       					// activity through the PendingIntent. SINGLE_TOP reuses this activity when
       					// it is already on top instead of stacking a copy.
       					intentalarm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        				intentalarm.setComponent(new  ComponentName("com.ng.ngrecorderfree", "com.ng.ngrecorderfree.RecorderActivityn"));
        		
        				// Get the notification ready
        				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        				Notification notification = new Notification(R.drawable.recordicon3, "NG Recorder", 0);
        				if(enablesounds)
        				{
        					notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        				}
        				notification.defaults |= Notification.DEFAULT_LIGHTS;
        				// Every notification in this class is posted with id 0, so each new one
        				// replaces whichever status notification is showing.
        				PendingIntent pendingIntent = PendingIntent.getActivity(context,0, intentalarm, 0);
        				notification.setLatestEventInfo(context, "Note:   ","Manual Call Recorder is ON" , pendingIntent);
        				if(enablenotification)
        				{
        				// Fire the notification!
        					notificationManager.notify(0, notification);
                        }
        				if(enabletoasts)
        				{	
        				Toast.makeText(getBaseContext(), "Call is being recorded",Toast.LENGTH_SHORT).show();
        				}
        				
        				text.setText("                                         ");
        			
        				   
						}else 
						{
							
							// With automatic recording on, a press during a call plays the mic
							// animation once and reports that recording is already under way;
							// isPressed stays false.
							if(isSwitch)
							{
							animationframe = new AnimationDrawable();
							SetAnimation(animationframe);
							animationframe.setOneShot(true);
							imageAnim.setBackgroundDrawable(animationframe);
	    					imageAnim.post(new Starter());
	    					if(enabletoasts)
	    					{
	        				Toast.makeText(getBaseContext(), "Already recording...",
	        								Toast.LENGTH_SHORT).show();
	    					}
							
						}
						} 
					
					} else {
						// This toast is not gated by enabletoasts, so it always appears when no
						// call is active.
						if (!SharedData._Oncall) {
							animationframe = new AnimationDrawable();
							SetAnimation(animationframe);
							animationframe.setOneShot(true);
							imageAnim.setBackgroundDrawable(animationframe);
	    					imageAnim.post(new Starter());
							Toast.makeText(getBaseContext(), "There is no Active Call!",
									Toast.LENGTH_SHORT).show();
						}}
					} else {
						if (isPressed) {
							// Manual recording can be cleared only after the call has ended.
							// During the call, a press just explains that recording stops with the
							// call.
							if (!SharedData._Oncall) {
								// Services are stopped only when automatic recording is off. With
								// it on, they keep running for the next call and only a toast is
								// shown.
								if(!isSwitch)
								{
								StartServicesAtStartUp.Stop_CallRec(getBaseContext());
								SharedData._Started = false;
								}else
								{if(enabletoasts)
								{
                                  Toast.makeText(getBaseContext(), "Recording stopped. Auto Call Recorder is Still ON",
								                    Toast.LENGTH_SHORT).show();
								}
								}
								// Clearing count here lets the next manual session restart the
								// services once again.
								isPressed = false;
								count = 0;
								
								editorpressed.putBoolean("isPressed", false);
				                editorpressed.commit();
								imageAnim.clearAnimation();
								imageAnim.setBackgroundResource(R.drawable.mic);
								
								
								Context context = getApplicationContext();
								// Get the notification ready

								Intent intentalarm = new Intent(context,
										RecorderActivityn.class);
								intentalarm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
								intentalarm.setComponent(new  ComponentName("com.ng.ngrecorderfree", "com.ng.ngrecorderfree.RecorderActivityn"));

								// Get the notification ready
								NotificationManager notificationManager = (NotificationManager) context
										.getSystemService(Context.NOTIFICATION_SERVICE);

								Notification notification; 
										// The icon tells the modes apart after a manual stop:
										// green while automatic recording remains on, white when
										// both modes are off.
										if(isSwitch)
										{
										notification = new Notification(R.drawable.recordicon3green,
										"NG Recorder", 0);
										}else
										{
										notification = new Notification(R.drawable.recordicon3white,
												"NG Recorder", 0);
										}
								
								if(enablesounds)
		        				{
								notification.sound = RingtoneManager
										.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		        				}
								notification.defaults |= Notification.DEFAULT_LIGHTS;
								PendingIntent pendingIntent = PendingIntent
										.getActivity(context, 0, intentalarm, 0);
								notification.setLatestEventInfo(context, "Note:   ",
										"Manual Call Recorder is OFF",
										pendingIntent);
								if(enablenotification)
		        				{
								// Fire the notification!
								notificationManager.notify(0, notification);
		        				}
								text.setText("Push To Start Recording");

							} else {
								Toast.makeText(getBaseContext(), "Recording! Recorder will stop when the call ends...",
	                                    Toast.LENGTH_SHORT).show();
							}
						}
					}
				}

		});
		
   
    }
    
     @Override
     public void onDestroy() {
		// Destroy the AdView.
    	if (adView != null) {
    		adView.destroy();
    		}
    	 super.onDestroy();
	}


	/**
	 * Starts whichever drawable animationframe refers to when the posted task runs, so the field
	 * must be assigned before posting.
	 */
	class Starter implements Runnable {
    	 public void run() {
             animationframe.start();
         }
     }
    
    /**
     * Adds twenty frames: mic1 up to mic10, back down to mic1, then the idle mic image, each
     * lasting 1 ms. With setOneShot(false) the sequence loops as a pulse; with true it plays once
     * and stays on the idle image.
     */
    private void SetAnimation(AnimationDrawable anim) {
        anim.addFrame(getResources().getDrawable(R.drawable.mic1), 1);
        anim.addFrame(getResources().getDrawable(R.drawable.mic2), 1);
        anim.addFrame(getResources().getDrawable(R.drawable.mic3), 1);
        anim.addFrame(getResources().getDrawable(R.drawable.mic4), 1);
        anim.addFrame(getResources().getDrawable(R.drawable.mic5), 1);
        anim.addFrame(getResources().getDrawable(R.drawable.mic6), 1);
        anim.addFrame(getResources().getDrawable(R.drawable.mic7), 1);
        anim.addFrame(getResources().getDrawable(R.drawable.mic8), 1);
        anim.addFrame(getResources().getDrawable(R.drawable.mic9), 1);
        anim.addFrame(getResources().getDrawable(R.drawable.mic10), 1);
        anim.addFrame(getResources().getDrawable(R.drawable.mic9), 1);
        anim.addFrame(getResources().getDrawable(R.drawable.mic8), 1);
        anim.addFrame(getResources().getDrawable(R.drawable.mic7), 1);
        anim.addFrame(getResources().getDrawable(R.drawable.mic6), 1);
        anim.addFrame(getResources().getDrawable(R.drawable.mic5), 1);
        anim.addFrame(getResources().getDrawable(R.drawable.mic4), 1);
        anim.addFrame(getResources().getDrawable(R.drawable.mic3), 1);
        anim.addFrame(getResources().getDrawable(R.drawable.mic2), 1);
        anim.addFrame(getResources().getDrawable(R.drawable.mic1), 1);
        anim.addFrame(getResources().getDrawable(R.drawable.mic), 1);
	}

    
    
    class Starter2 implements Runnable {
        public void run() {
            animationframe2.start();
        }
    }

// popup window  
    
    private PopupWindow mpopup;
    
   
    /**
     * Both drawables are assigned from outside the runnables; Starter reads animationframe only at
     * the moment it runs.
     */
    AnimationDrawable animationframe,animationframe2;
    
    /**
     * The popup fills the width and wraps its height, and passing true makes it focusable so it
     * takes input while open. While it shows, the mic label is blanked, the mic shows mic10 and
     * the info icon shows its hover image.
     */
    private void initiatePopupWindow() {
    	  
    	LayoutInflater inflater = getLayoutInflater();
    	View popUpView = inflater.inflate(R.layout.popup, null); // inflating popup.xml

         
         
         info.setImageResource(R.drawable.infohover);
         // creating the popup
         
         mpopup = new PopupWindow( popUpView, 
                        ViewGroup.LayoutParams.MATCH_PARENT, 
                        ViewGroup.LayoutParams.WRAP_CONTENT,             //creates the popup
                        true );      
         mpopup.setAnimationStyle(android.R.style.Animation_Translucent);
               
         mpopup.showAtLocation( popUpView, Gravity.CENTER, 0, 0 ); // displaying popup 
      
       	Button text = (Button) findViewById(R.id.button1);
       	text.setText("                                         ");
       	btn_start.setBackgroundResource(R.drawable.mic10);
         
         // Both buttons dismiss the popup and restore the label, mic image and info icon. Only
         // this one also opens a store listing through an ACTION_VIEW intent.
         Button btnOk = ( Button ) popUpView.findViewById( R.id.proversion );
         
         btnOk.setOnClickListener(new OnClickListener() {
             public void onClick(View v) {
               
            	 mpopup.dismiss();
            	 Button text = (Button) findViewById(R.id.button1);
            	 text.setText("Push To Start Recording");
            	 btn_start.setBackgroundResource(R.drawable.mic);
            	 info.setImageResource(R.drawable.i);
            	 Intent intent = new Intent(Intent.ACTION_VIEW);
            	 intent.setData(Uri.parse("market://details?id=com.ng.recorder"));
            	 startActivity(intent);
             }
         });
    
         
         Button btnCancel = ( Button ) popUpView.findViewById( R.id.btnCancel );
         btnCancel.setOnClickListener(new OnClickListener() {
             public void onClick(View v) {
               
            	 mpopup.dismiss();
            	 Button text = (Button) findViewById(R.id.button1);
            	 text.setText("Push To Start Recording");
            	 btn_start.setBackgroundResource(R.drawable.mic);
            	 info.setImageResource(R.drawable.i);
             }
         });
     }
    
	/**
	 * Makes the switch image and the services match isSwitch, setting SharedData._Started to the
	 * same value. It touches no notification or preference and is called from onCreate.
	 */
	public void updateswitcherview()
	{
		if(isSwitch)
 	   {
		
			switchbtn.setBackgroundResource(R.drawable.switchons);
			StartServicesAtStartUp.Start_CallRec(getBaseContext());
			SharedData._Started = true;
			
				
 	    } else if(!isSwitch)
 	    {
 	    	
 	    	switchbtn.setBackgroundResource(R.drawable.switchoffs);
 	    	
 	    	StartServicesAtStartUp.Stop_CallRec(getBaseContext());
			SharedData._Started = false;
		
				
 	    }
	}
	
	/**
	 * Must run before isSwitch is flipped: the !isSwitch branch handles turning automatic
	 * recording on and the other branch turning it off. Each branch posts a status notification
	 * with id 0.
	 */
	public void updateautoswitch()
	{
		
		Context context = getApplicationContext();
		
		final SharedPreferences customSharedPreference = getSharedPreferences("isimg",MODE_PRIVATE);
	    final SharedPreferences.Editor editor = customSharedPreference.edit();
		
		// Turning automatic recording on disables tb and clears isimg in memory and in storage, so
		// the manual toggle cannot be switched on at the same time.
		if(!isSwitch)
   	   {
			switchbtn.setBackgroundResource(R.drawable.switchons);
			
			tb.setImageResource(R.drawable.offsmall);
			tb.setEnabled(false);;
			
			isimg = false;
			editor.putBoolean("isimg",false); // value to store
            editor.commit();
			
        	// Get a reference to the system Notification manager
     	
			Intent intentalarm = new Intent(context,RecorderActivityn.class);
			intentalarm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intentalarm.setComponent(new  ComponentName("com.ng.ngrecorderfree", "com.ng.ngrecorderfree.RecorderActivityn"));
			
			// Get the notification ready
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification;
			// The condition reduces to an active call with manual recording pressed. In that case
			// the red recording icon is used; otherwise the green icon is used and a toast says
			// recording begins on the next call.
			if(SharedData._Oncall&&(!SharedData._Oncall||isPressed))
			{
				notification = new Notification(R.drawable.recordicon3,"NG Recorder", 0);
			}else
			{
				notification = new Notification(R.drawable.recordicon3green,"NG Recorder", 0);
				if(enabletoasts)
        		{
				Toast.makeText(getBaseContext(),"Recording will start on the next call",Toast.LENGTH_SHORT).show();
        		}
			}
			if(enablesounds)
			{
				notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			}
			notification.defaults |= Notification.DEFAULT_LIGHTS;
			PendingIntent pendingIntent = PendingIntent.getActivity(context,0, intentalarm, 0);
			notification.setLatestEventInfo(context, "Note:   ","Auto Call Recording - ON", pendingIntent);
			if(enablenotification)
			{
			// Fire the notification!
				notificationManager.notify(0, notification);
			}	
				
   	    // A pressed manual session keeps its services as they are; otherwise they are started now
   	    // and _Started is set true.
   	    if(!isPressed)
		{
			StartServicesAtStartUp.Start_CallRec(getBaseContext());
			SharedData._Started = true;
		}
		
   	    } else if(isSwitch)
 	    {
 	    	switchbtn.setBackgroundResource(R.drawable.switchoffs);
 	    	
 	    	// Turning automatic recording off re-enables tb, but isimg is left false, so the
 	    	// toggle shows off until pressed again.
 	    	tb.setEnabled(true);;
 	    	
 	    	Intent intentalarm = new Intent(context,RecorderActivityn.class);
			intentalarm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intentalarm.setComponent(new  ComponentName("com.ng.ngrecorderfree", "com.ng.ngrecorderfree.RecorderActivityn"));
			
			// Get the notification ready
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification;
			// The white icon means no call is active, and the red one that a call is still in
			// progress.
			if(!SharedData._Oncall)
			{
				notification = new Notification(R.drawable.recordicon3white,"NG Recorder", 0);
			}else
			{
				notification = new Notification(R.drawable.recordicon3,"NG Recorder", 0);
			}
			if(enablesounds)
			{
				notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			}
			notification.defaults |= Notification.DEFAULT_LIGHTS;
			PendingIntent pendingIntent = PendingIntent.getActivity(context,0, intentalarm, 0);
			notification.setLatestEventInfo(context, "Note:   ","Auto Call Recording - OFF", pendingIntent);
			if(enablenotification)
			{
			// Fire the notification!
				notificationManager.notify(0, notification);
			}
    				
			
    	   // While a manual session is pressed, the services are left running so the current
    	   // recording continues. Otherwise they stop and count resets, so the next manual session
    	   // may restart them once.
    	   if(!isPressed)
		   {
    				StartServicesAtStartUp.Stop_CallRec(getBaseContext());
    				
    				count = 0;
				
    				SharedData._Started = false;
		   }
		
				
 	    }
	}
	
 	
    /**
     * Preference mirrors filled by getPrefs. format, qualitycheck and daysago hold numeric strings
     * that getPrefs parses with Integer.parseInt, so a stored value that is not a number throws
     * NumberFormatException.
     */
    String path= null;	
    int switchcheck = 0;
    String qualitycheck = "0";
    String daysago = null;
    boolean click=false;
	Boolean animation = false;
	int checker = 0;
	
	int switchcase=0;
	int switchfolder = 0;
        Boolean savetosdcard = true;
		String format = null;
		String input = null;
		String folder = null;
    	Boolean mailsender = false;
    	String mail = null;               
    	String username = null;
    	String password = null;
    	int dayscheck;
        
   /**
    * Each setting lives in its own SharedPreferences file named after its key. This method reads
    * them, pushes the derived values into static fields of SharedData and
    * CallStateListenerService, writes some back under other files, and finally purges old
    * recordings.
    */
   public void getPrefs()
   {
	// retrieve app preferences from sharedpreferences
    		SharedPreferences prefsAutoinput = getSharedPreferences("autoinput",MODE_PRIVATE);
    		manualrec = prefsAutoinput.getBoolean("autoinput", false);
    		
    		SharedPreferences prefsPressed = getSharedPreferences("isPressed",MODE_PRIVATE);
    		// Reloading isPressed here overrides the value onCreate left, restoring a manual
    		// session across recreation.
    		isPressed = prefsPressed.getBoolean("isPressed", false);
    	    
    		SharedPreferences prefsSavetosdcard = getSharedPreferences("savetosdcard",MODE_PRIVATE);
    		savetosdcard = prefsSavetosdcard.getBoolean("savetosdcard", true);
   	    
    		SharedPreferences prefsFormatint = getSharedPreferences("formatint",MODE_PRIVATE);
    		format = prefsFormatint.getString("formatint", "0");
   	   
    		SharedPreferences prefsQuality = getSharedPreferences("quality",MODE_PRIVATE);
    		qualitycheck = prefsQuality.getString("quality", "0");
   	   
    		SharedPreferences prefsDaysago = getSharedPreferences("daysago",MODE_PRIVATE);
    		daysago = prefsDaysago.getString("daysago", "0");
   	    
    		SharedPreferences prefsInput = getSharedPreferences("input",MODE_PRIVATE);
   	   
    		if(manualrec)           // Android versions 14 and 15 use a different default input
    		{
    			int currentapiVersion = Build.VERSION.SDK_INT;

    			if(currentapiVersion==Build.VERSION_CODES.ICE_CREAM_SANDWICH||currentapiVersion==Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    			{
    				// input stays null unless manualrec is true; the parse of input near the end
    				// is guarded by the same flag.
    				input = prefsInput.getString("input", "2");
    			}else
    			{
    				input = prefsInput.getString("input", "6");
    			}
    		}
   	    
    		SharedPreferences prefsFolder = getSharedPreferences("folder",MODE_PRIVATE);
    		folder = prefsFolder.getString("folder", "NGrecorder");
    		
    		// When mailsender is false, the mail flag on CallStateListenerService is cleared.
    		if(!mailsender)
    		{
    			CallStateListenerService.isMailActive = false;
    		}
    		
    		if(savetosdcard)
    		{
    		SharedData._Tosdcard =  true;
    		}
    		else 
    		{SharedData._Tosdcard =  false;
    		}
        	    
        	   	SharedPreferences prefsPath = getSharedPreferences("path",MODE_PRIVATE);
        	    
        	    SharedPreferences.Editor editorpath = prefsPath.edit();
        	             
        	    // Stores the current storage path from SharedData.getPath() under "path" each time
        	    // settings load.
        	    editorpath.putString("path", SharedData.getPath());
           		editorpath.commit();
           		
    		int formatint = Integer.parseInt(format);
  
    		int currentapiVersion = Build.VERSION.SDK_INT;
    		// Index to output format: 0 and 3 give AMR_NB; 1 gives AMR_WB from GINGERBREAD on and
    		// AMR_NB before it; 2 gives MPEG_4 and 4 gives THREE_GPP. Any other index leaves the
    		// previous static values in place.
    		switch(formatint)
    		{
    			case 0:
    					if(currentapiVersion<Build.VERSION_CODES.GINGERBREAD)
    					{
    						CallStateListenerService.out_format = MediaRecorder.OutputFormat.AMR_NB; 
    						CallStateListenerService._ext = ".amr";
    					}else 
    					{
    					CallStateListenerService.out_format = MediaRecorder.OutputFormat.AMR_NB; 
			
    					CallStateListenerService._ext = ".amr";
    					}
    					break;
    			case 1:
    					if(currentapiVersion<Build.VERSION_CODES.GINGERBREAD)
    					{
    						CallStateListenerService.out_format = MediaRecorder.OutputFormat.AMR_NB; 
    						CallStateListenerService._ext = ".amr";
    					}else 
    					{
    					CallStateListenerService.out_format = MediaRecorder.OutputFormat.AMR_WB;
    					CallStateListenerService._ext = ".amr";
    					}
    					break;
    			case 2: /* #2 is mp4 general audio format ... */
    					CallStateListenerService.out_format = MediaRecorder.OutputFormat.MPEG_4;
			
    					CallStateListenerService._ext = ".mp4";
    					break;
    			case 3: /* #3 is amr format */
    					CallStateListenerService.out_format = MediaRecorder.OutputFormat.AMR_NB; 
    					
    					CallStateListenerService._ext = ".amr";
    					break;
    			case 4: /* #4 is 3gpp format */
    					CallStateListenerService.out_format = MediaRecorder.OutputFormat.THREE_GPP;
    					
    					CallStateListenerService._ext = ".3gp";
    					break;
    			default:
    					break;
    		}
    		
    		
    		SharedPreferences prefsQualityint = getSharedPreferences("qualityint",MODE_PRIVATE);
    		SharedPreferences.Editor editorqualityint = prefsQualityint.edit();
    		
    		int qualityint = Integer.parseInt(qualitycheck);
    
    		// Only indexes 0 and 1 reach the service and the "qualityint" file; other values leave
    		// both unchanged.
    		switch(qualityint)
    		{
    			case 0:
    					CallStateListenerService.qualityint = 0;

    					editorqualityint.putInt("qualityint",0); 
    	                editorqualityint.commit();
    					break;
    			case 1:
    					CallStateListenerService.qualityint = 1;
    					
    					editorqualityint.putInt("qualityint",1);
     	                editorqualityint.commit();
    					break;
    			default:
    					break;
    		}
    		
    		int daysincall = Integer.parseInt(daysago);
    		
    	    // Maps the retention index to a number of days. Indexes outside 0 to 4 leave dayscheck
    	    // at its previous value.
    	    switch(daysincall)
    		{
    			case 0: /* 365 days = 1 year */
    				dayscheck = 365;
    				
    				break;
    			case 1: /* 183 days = 6 months */
    				dayscheck = 183;
    				
    				break;
    			case 2: /* 30 days = 1 month */
    				dayscheck = 30;
    				
    				break;
    			case 3: /* 7 days = 1 week*/
    				dayscheck = 7;
    				
    				break;
    			case 4: /* 1 day = 24 hrs */
    				dayscheck = 1;
    				
    				break;
    			
    			default:
            			break;
    		}
    		
    		final Calendar cal = Calendar.getInstance();
    	    cal.add(Calendar.DATE, (dayscheck*-1));
    	    // For example, daysago "2" gives dayscheck 30, so purgeTime is the current time moved
    	    // back 30 days, and delete removes unlocked records last modified before then.
    	    long purgeTime = cal.getTimeInMillis();
            
        	// The purge uses the folder from the "folder" preference, while the list button checks
        	// SharedData.newfoldername.
        	delete(new File(SharedData.getPath()+"/" + folder + "/"), purgeTime);
    		
    		
    		SharedPreferences prefsOutformat = getSharedPreferences("outformat",MODE_PRIVATE);
    		
    	    SharedPreferences.Editor editoroutformat = prefsOutformat.edit();
    	             
    	    // Saves the format and extension chosen by the switch above. When that switch matched
    	    // no case, the values saved are the ones left from earlier.
    	    editoroutformat.putInt("outformat", CallStateListenerService.out_format);
       		editoroutformat.commit();
       		
       		SharedPreferences prefsFormat = getSharedPreferences("format",MODE_PRIVATE);
    		
    	    SharedPreferences.Editor editorformat = prefsFormat.edit();
    	    editorformat.putString("format", CallStateListenerService._ext);
       		editorformat.commit();
       		
       		if(manualrec)
       		{
       			// Maps the stored input index to a recording type. The defaults, "2" on API 14–15
       			// and "6" elsewhere, give MIC and VOICE_UPLINK, the same sources onCreate sets
       			// when manual input is off.
       			int inputchooser= Integer.parseInt(input);
    	
       			// Indexes outside 0 to 6 leave SharedData._Rec_Type as onCreate or an earlier call
       			// set it.
       			switch(inputchooser)
       			{
       			
       				case 0: 
       						SharedData._Rec_Type = MediaRecorder.AudioSource.CAMCORDER;
       						break;
       				
       				case 1: 
       						SharedData._Rec_Type = MediaRecorder.AudioSource.DEFAULT;
       						break;
      				
       				case 2: 
       						SharedData._Rec_Type = MediaRecorder.AudioSource.MIC;
       						              
       						break;
      				
       				case 3: 
       						SharedData._Rec_Type = MediaRecorder.AudioSource.VOICE_CALL;
       						break;
       			
       				case 4: 
       						SharedData._Rec_Type = MediaRecorder.AudioSource.VOICE_DOWNLINK;
       						break;
       			
       				case 5: 
       						SharedData._Rec_Type = MediaRecorder.AudioSource.VOICE_RECOGNITION;
       						break;
      				
       				case 6: 
       						SharedData._Rec_Type = MediaRecorder.AudioSource.VOICE_UPLINK;
       						break;
      				
       				default:
       						break;
       		}	
       	}
       		
  }

   /**
    * Deletes empty files in the folder and unlocked records older than the given time
    * 
    */

    private void delete(File f, Long days_in_mills) {
            // Only the folder's direct entries are examined. Zero-length files are deleted first,
            // even those whose names contain "Locked"; other files go only when the name lacks
            // "Locked" and lastModified is earlier than the cutoff.
            if (f.isDirectory()) {
                    for (File c : f.listFiles()) {
                            if (c.length() == 0)
                                    c.delete();
                            else {
                            	if(!c.getName().contains("Locked"))
                            	{
                            	if (c.lastModified() < days_in_mills)
                                            c.delete();
                            	}
                            }
                    }
            }
    }

	
}
