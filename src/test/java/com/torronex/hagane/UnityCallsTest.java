/*
 * Calls the entry points that the game's Unity scripts use on a freshly launched app and checks
 * their results. AndroidGcm answers through UnityPlayer.UnitySendMessage, which logs "object
 * method text" under the tag UnitySendMessage, so lastMessage reads the newest such line. Play
 * services are absent until a test calls installPlayServices.
 */
package com.torronex.hagane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.PowerManager;

import com.calsavan.AndroidCommonPlugin;
import com.torronex.tool.Clipboard;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UnityCallsTest {
	private Activity activity;

	@Before
	public void launch() throws Exception {
		// Resets AndroidGcm's static field gcm to null before each test, so state from an earlier
		// test does not carry over.
		ReflectionHelpers.setStaticField(AndroidGcm.class, "gcm", null);
		activity = UnityExample.launch();
	}

	/**
	 * Returns the newest UnitySendMessage text; with no logs yet, index -1 throws.
	 */
	private static String lastMessage() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UnitySendMessage");
		return logs.get(logs.size() - 1).msg;
	}

	@Test
	public void initializeReportsMissingOrDisabledPlayServices() {
		// Without the gms package the availability check gives SERVICE_MISSING; once it is
		// installed but disabled, it gives SERVICE_DISABLED.
		AndroidGcm.initialize("12345", "Gcm");
		assertEquals("Gcm OnInitializeError SERVICE_MISSING", lastMessage());
		UnityExample.installPlayServices(false);
		AndroidGcm.initialize("12345", "Gcm");
		assertEquals("Gcm OnInitializeError SERVICE_DISABLED", lastMessage());
		// Registering after a failed initialize is expected to report an error rather than a
		// registration id.
		AndroidGcm.register();
		assertTrue(lastMessage().startsWith("Gcm OnRegisterError"));
	}

	@Test
	public void registerAndUnregisterAfterInitialize() {
		UnityExample.installPlayServices(true);
		AndroidGcm.initialize("12345", "Gcm");
		// A success with no text still ends in a space, because object, method and an empty text
		// are joined with spaces.
		assertEquals("Gcm OnInitializeSuccess ", lastMessage());
		// Unregistering before any registration fails, because the GCM client holds no
		// registration id yet.
		AndroidGcm.unregister();
		assertTrue(lastMessage().startsWith("Gcm OnUnregisterError"));
		AndroidGcm.register();
		// The id has the form sender:UUID, here starting "12345:", and contains no whitespace, so
		// \S+ covers all of it.
		assertTrue(lastMessage().matches("Gcm OnRegisterSuccess \\S+"));
		AndroidGcm.unregister();
		assertEquals("Gcm OnUnregisterSuccess ", lastMessage());
	}

	@Test
	public void registerWithEmptySenderFails() {
		UnityExample.installPlayServices(true);
		// An empty sender makes the GCM client throw an IOException, which is expected to surface
		// as OnRegisterError.
		AndroidGcm.initialize("", "Gcm");
		AndroidGcm.register();
		assertTrue(lastMessage().startsWith("Gcm OnRegisterError"));
	}

	@Test
	public void clipboardCopiesAndPastes() {
		// A fresh clipboard is expected to read as an empty string, not null.
		assertEquals("", Clipboard.GetCopyBufferString());
		Clipboard.SetCopyBufferString("hello");
		assertEquals("hello", Clipboard.GetCopyBufferString());
	}

	@Test
	public void utilityOpensUrlAndReadsMemoryAndRinger() throws Exception {
		// goToUrl should start an implicit ACTION_VIEW intent for the URL, which shows up as the
		// activity's next started activity.
		UnityExample.callUtility("goToUrl", "http://example.com/news");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://example.com/news", intent.getDataString());

		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// availMem is a public field, so it can be set directly; GetFreeMemory should return it
		// unchanged, boxed as a Long.
		memory.availMem = 123456789L;
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		assertEquals(123456789L, UnityExample.callUtility("GetFreeMemory"));

		((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, UnityExample.callUtility("GetAudioStatus"));
	}

	@Test
	public void versionAndScreenState() {
		assertEquals("1.0", AndroidCommonPlugin.GetBundleVersion_(activity));
		assertTrue(Alarm.isScreenOn(activity));
		// isScreenOn follows the power manager's interactive state, which reads true until set
		// otherwise.
		shadowOf((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		assertFalse(Alarm.isScreenOn(activity));
	}
}
