/*
 * Handles incoming GCM intents on a background worker thread. Only regular data messages with
 * non-empty extras are turned into a status-bar notification; send-error and deleted messages are
 * ignored. Each handled intent then releases the wake lock its broadcast receiver took.
 * Notification ids come from Alarm's shared counter.
 */
package com.torronex.hagane;

import android.app.IntentService;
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

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService {

	public GcmIntentService() {
		// Names the worker thread that IntentService uses for onHandleIntent.
		super("GcmIntentService");
	}
	
	
	public static final String TAG = "Unity";

	/** バックグラウンドでのメッセージ受信（ステータスバーの通知として表示） */
	@Override
	protected void onHandleIntent(Intent intent) {
	    // The message payload sits in the intent extras, where title and message are read as plain
	    // strings.
	    Bundle extras = intent.getExtras();
	    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
	    //  The getMessageType() intent parameter must be the intent you received
	    //  in your BroadcastReceiver.
	    String messageType = gcm.getMessageType(intent);
	
	    // Checking isEmpty unparcels the bundle; an intent with no extras skips straight to
	    // releasing the wake lock.
	    if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
	        /*
	         * Filter messages based on message type; only regular messages
	         * are shown, all other message types are ignored.
	         */
	        if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
	                .equals(messageType)) {
	        } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
	                .equals(messageType)) {
	        } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
	                .equals(messageType)) {
	        	
	        	// Missing keys give null title or message, which are passed on as they are.
	        	String strTitle = extras.getString("title");
	        	String strMsg = extras.getString("message");
	        	
	        	// Always passes false, so pushed notifications always get the blinking light and
	        	// sound.
	        	sendNotification(strTitle, strMsg, false);

	        }
	    }
	    // Release the wake lock provided by the WakefulBroadcastReceiver.
	    GcmBroadcastReceiver.completeWakefulIntent(intent);
	}
	
	
	// Put the message into a notification and post it.
	void sendNotification(String title, String message, Boolean bScreenOn)
	{
		Log.e(TAG, "sendNotification  " + title + "  " +message );

    	// Sound and icon are looked up by name in the fixed package, while the sound URI is built
    	// from getPackageName.
    	int gcmSound = this.getResources().getIdentifier("notify", "raw", "com.torronex.hagane");
    	int gcmIcon	= this.getResources().getIdentifier("app_icon", "drawable", "com.torronex.hagane");

		NotificationManager  mNotificationManager = (NotificationManager)
	            this.getSystemService(Context.NOTIFICATION_SERVICE);

	    // Tapping opens MainActivity; FLAG_CANCEL_CURRENT cancels any earlier pending intent of
	    // the same form and makes a new one.
	    PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
	            new Intent(this, MainActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);

	    NotificationCompat.Builder mBuilder =
	            new NotificationCompat.Builder(this)
	    		.setSmallIcon(gcmIcon)

	            .setContentTitle(title)
	            .setContentText(message)
	    		.setVibrate(new long[]{200, 200, 1000})
	    		.setAutoCancel(true)
	            
	    		;
	    
	    if (!bScreenOn)
	    {
	        mBuilder
	        .setLights(Color.BLUE, 3000, 3000)
	        .setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + this.getPackageName() + "/" + gcmSound))
	        ;
	    }
	    
	    mBuilder.setContentIntent(contentIntent);
	    
	    // Shares Alarm's counter, so popups and background messages never post under the same id.
	    mNotificationManager.notify(Alarm.notificationID++, mBuilder.build());
	}
	
	/** 画面がONかどうか判定する. */
	public static boolean isScreenOn(Context context) {

		// Same screen check as in Alarm, reading the display state from PowerManager.
		return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
	}
}
