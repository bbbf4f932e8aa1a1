/*
 * Runs a popup activity that shows a pushed title and message over the lock screen and also posts
 * a status-bar notification. onCreate reads the "extras" bundle, checks whether the screen is on,
 * builds the popup, then posts the notification. The notification counter is shared with
 * GcmIntentService, so both number their notifications from one sequence.
 */
package com.torronex.hagane;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.unity3d.player.UnityPlayerNativeActivity;

public class Alarm extends Activity {

	/**
	 * Shared notification id, also advanced by GcmIntentService; because each post takes a new id,
	 * later notifications appear beside earlier ones instead of replacing them.
	 */
	static int notificationID = 1;
	static String TAG = "Unity";

	/** 画面生成時に通る */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// AndroidGcm.NewView passes an empty Bundle here, so on that path title and message are
		// both null.
		Bundle extras = getIntent().getBundleExtra("extras");
		
		
		String strTitle = extras.getString("title");
		String strMsg = extras.getString("message");
		
		// Sampled before ShowPopup, whose window flags turn the screen on.
		boolean bScreenOn = Alarm.isScreenOn(this.getApplication());
		
		ShowPopup(strTitle, strMsg);
		
        sendNotification(strTitle, strMsg, bScreenOn);
		 
		 
	}
	
	void ShowPopup(String strTitle, String strText)
	{
		Log.e(TAG, "showToastActivity  " + strTitle + "  " +strText );

		{
			// The layout is resolved by name at run time; getIdentifier returns 0 when no resource
			// of that name exists.
			int iLayout = getResources().getIdentifier("push_activity", "layout", this.getPackageName());
			setContentView(iLayout);
		}
		
		{
			// These flags let the popup dim the content behind it, show above the lock screen,
			// dismiss the keyguard and wake the display.
			getWindow().addFlags(	WindowManager.LayoutParams.FLAG_DIM_BEHIND | 
									WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | 
									WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | 
									WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON );
		}


		// Views are also found by name; any failure, such as a missing view, is caught below and
		// only logged, leaving the popup without text or handlers.
		try
		{
			{
				int iMessage = getResources().getIdentifier("message", "id", this.getPackageName());
				TextView  tv = (TextView)findViewById(iMessage);
				tv.setText(strText);
			}
			
			
			{
				int iButton1 = getResources().getIdentifier("button1", "id", this.getPackageName());
				View v = findViewById(iButton1);
				v.setOnClickListener(new View.OnClickListener() {
				
					@Override
					public void onClick(View v) {
						// Opens the Unity player activity and then closes this popup.
						Intent intent = new Intent(Alarm.this, UnityPlayerNativeActivity.class);
							
						startActivity(intent);
						finish();
						
						Log.e(TAG, "button1");

					}
				});
			}
			
			{
				int iButton2 = getResources().getIdentifier("button2", "id", this.getPackageName());
				View v = findViewById(iButton2);
				v.setOnClickListener(new View.OnClickListener() {
				
					@Override
					public void onClick(View v) {

						// Closes the popup without opening the game.
						finish();
						
						Log.e(TAG, "button2");
					}
				});
			
			}
			
		}
		catch(Exception e)
		{
			Log.e(TAG, e.toString());
		}
	}
	
	
	// Put the message into a notification and post it.
	void sendNotification(String title, String message, Boolean bScreenOn)
	{
		Log.e(TAG, "sendNotification  " + title + "  " +message );

    	// Resources are looked up in the fixed package "com.torronex.hagane", yet the sound URI below
    	// uses getPackageName(); both must match.
    	int gcmSound = this.getResources().getIdentifier("notify", "raw", "com.torronex.hagane");
    	int gcmIcon	= this.getResources().getIdentifier("app_icon", "drawable", "com.torronex.hagane");

		NotificationManager  mNotificationManager = (NotificationManager)
	            this.getSystemService(Context.NOTIFICATION_SERVICE);

	    PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
	            new Intent(this, UnityPlayerNativeActivity.class), 0);

	    NotificationCompat.Builder mBuilder =
	            new NotificationCompat.Builder(this)
	    		.setSmallIcon(gcmIcon)

	            .setContentTitle(title)
	            .setContentText(message)
	    		.setVibrate(new long[]{200, 200, 1000})
	    		.setAutoCancel(true)
	            ;
	    
	    // When the screen is off the notification gets a blue light blinking on and off every 3000
	    // ms and the raw "notify" sound; when it is on, only vibration is used.
	    if (!bScreenOn)
	    {
	        mBuilder
	        .setLights(Color.BLUE, 3000, 3000)
	        .setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + this.getPackageName() + "/" + gcmSound))
	        ;
	    }
	    
	    mBuilder.setContentIntent(contentIntent);
	    
	    // Post-increment: the first notification posts with id 1 and leaves the counter at 2.
	    mNotificationManager.notify(notificationID++, mBuilder.build());
	}
	
	
	/** 画面がONかどうか判定する. */
	public static boolean isScreenOn(Context context) {
	    // Asks PowerManager whether the display is currently on.
	    return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
	}
}
