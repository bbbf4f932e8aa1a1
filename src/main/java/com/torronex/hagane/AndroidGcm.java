/*
 * Bridges Google Cloud Messaging to Unity through static calls. initialize stores the sender id
 * and the target game object name, checks Google Play services on the UI thread and creates the
 * messaging client on success. register and unregister then use that client, and every outcome
 * goes back to the game object as a UnitySendMessage callback. initialize has to succeed before
 * register or unregister.
 */
package com.torronex.hagane;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.unity3d.player.UnityPlayer;

public class AndroidGcm
{
	/**
	 * Stays null until initialize sees SUCCESS; calling register or unregister earlier throws, and
	 * the catch reports it as an error callback.
	 */
	private static GoogleCloudMessaging gcm = null;
	private static String senderID;
	private static String gameObjectName;
	
	
    public static void initialize(String senderID, String gameObjectName) 
    {
        // Captured before the UI-thread post so the Runnable uses the same activity.
        final Activity activity = UnityPlayer.currentActivity;
    	AndroidGcm.senderID = senderID;
    	AndroidGcm.gameObjectName = gameObjectName;
    	
    	// The result arrives later through OnInitializeSuccess or OnInitializeError, not as a
    	// return value.
    	activity.runOnUiThread(new Runnable() {
            public void run() {
            	int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
            	
            	switch(result)
            	{
            	case ConnectionResult.SUCCESS:
                    // Created once and reused by later initialize calls.
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(activity);
                    }               
                    UnityPlayer.UnitySendMessage(AndroidGcm.gameObjectName, "OnInitializeSuccess", "");
                    break;
                    
            	// Each known failure code is sent as its constant name; any other code is sent as
            	// "Unknown".
            	case ConnectionResult.SERVICE_MISSING:
                    UnityPlayer.UnitySendMessage(AndroidGcm.gameObjectName, "OnInitializeError", "SERVICE_MISSING");
            		break;
            	case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                    UnityPlayer.UnitySendMessage(AndroidGcm.gameObjectName, "OnInitializeError", "SERVICE_VERSION_UPDATE_REQUIRED");
            		break;
            	case ConnectionResult.SERVICE_DISABLED:
                    UnityPlayer.UnitySendMessage(AndroidGcm.gameObjectName, "OnInitializeError", "SERVICE_DISABLED");
            		break;
            	case ConnectionResult.SERVICE_INVALID:
                    UnityPlayer.UnitySendMessage(AndroidGcm.gameObjectName, "OnInitializeError", "SERVICE_INVALID");
                    break;
                default:
                    UnityPlayer.UnitySendMessage(AndroidGcm.gameObjectName, "OnInitializeError", "Unknown");
                    break;
            	}
            }
        });
    }	
	
    
    public static void register()
    {            
        try {				
        	// register makes a blocking network call and returns the registration id that is sent
        	// to OnRegisterSuccess.
        	String registrationID = gcm.register(senderID);
            UnityPlayer.UnitySendMessage(gameObjectName, "OnRegisterSuccess", registrationID);
        } catch(Exception ex){
            UnityPlayer.UnitySendMessage(gameObjectName, "OnRegisterError", ex.getMessage());
        }  
    }
	
    public static void unregister(){
        try {
            gcm.unregister();
            UnityPlayer.UnitySendMessage(gameObjectName, "OnUnregisterSuccess", "");
        } catch(Exception ex){
            UnityPlayer.UnitySendMessage(gameObjectName, "OnUnregisterError", ex.getMessage());
        }  
    }
    
    /**
     * Opens the Alarm popup with an empty extras bundle, so it shows no message text.
     */
    public static void NewView()
    {
        final Activity activity = UnityPlayer.currentActivity;
        
    	
    	Intent intent = new Intent(activity, Alarm.class);
    	intent.putExtra("extras", new Bundle());
		activity.startActivity(intent);
    }
    
}
