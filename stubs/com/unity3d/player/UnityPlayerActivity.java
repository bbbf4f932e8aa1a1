package com.unity3d.player;

/**
 * Stand-in for the Unity engine's player activity, the one that a game's launcher activity
 * extends; see UnityPlayerNativeActivity.
 */
public class UnityPlayerActivity extends UnityPlayerNativeActivity {
}
