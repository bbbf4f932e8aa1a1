/*
 * Starts the app through the manifest's launcher intent and checks that the started activity is a
 * MainActivity and that it has become UnityPlayer.currentActivity.
 */
package com.torronex.hagane;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launcherStartsMainActivityAsUnitysCurrentActivity() throws Exception {
		Activity launched = UnityExample.launch();
		assertTrue(launched instanceof MainActivity);
		assertSame(launched, UnityPlayer.currentActivity);
	}
}
