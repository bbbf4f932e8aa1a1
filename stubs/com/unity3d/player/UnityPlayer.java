package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Unity engine's player: the Unity player activities set currentActivity, and
 * UnitySendMessage, which hands a message to a game object's script in the engine, logs it under
 * the tag "UnitySendMessage" as "object method text" instead.
 */
public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String text) {
		Log.i("UnitySendMessage", gameObject + " " + method + " " + text);
	}
}
