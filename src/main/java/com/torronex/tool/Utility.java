/*
 * Gives Unity access to the current activity's system services: it opens a URL in a viewer app,
 * reports available memory and reads the ringer mode.
 */
package com.torronex.tool;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

class Utility
{
    public Utility () {
    }
    
    public void goToUrl(String urlString) {
    	// ACTION_VIEW lets the system pick an app for the URL, such as a browser for an http link.
    	Intent intent = new Intent(Intent.ACTION_VIEW);
    	intent.setData(Uri.parse(urlString));
    	UnityPlayer.currentActivity.startActivity(intent);
    }
    
    public long GetFreeMemory() {
      ActivityManager activityManager = (ActivityManager)UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
      ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
      activityManager.getMemoryInfo(mi);
      // availMem is the system's available memory in bytes, not this app's share.
      return mi.availMem;
  }
    
    public int GetAudioStatus() {
  	  AudioManager  am = (AudioManager )UnityPlayer.currentActivity.getSystemService(Context.AUDIO_SERVICE);
  	  
  	  // Returns AudioManager's ringer mode constant: silent, vibrate or normal.
  	  return am.getRingerMode();
    }
    
}
