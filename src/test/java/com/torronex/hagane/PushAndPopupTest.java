/*
 * Drives GCM pushes and the Alarm popup and checks what they leave in the notification manager,
 * the power manager's wake lock and the started-activity queue. Pushes go through
 * UnityExample.deliverPush, which broadcasts the message and runs the service the receiver
 * started. Popups are either opened from the intent that AndroidGcm.NewView starts or built
 * directly with an extras bundle. Each test reads the shared notifications field, so counts
 * include every notification posted during that test.
 */
package com.torronex.hagane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.widget.TextView;

import com.unity3d.player.UnityPlayerNativeActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class PushAndPopupTest {
	/**
	 * Context of the test application; its notification and power services are the ones the code
	 * under test reaches.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private final ShadowNotificationManager notifications =
			shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

	@Test
	public void pushMessageBecomesNotificationThatOpensMainActivity() {
		// With no message_type extra, the message type falls back to an ordinary GCM message, so
		// it should be posted with these title and message extras.
		UnityExample.deliverPush(new Intent().putExtra("title", "Sale").putExtra("message", "Half price today"));
		List<Notification> posted = notifications.getAllNotifications();
		assertEquals(1, posted.size());
		Notification n = posted.get(0);
		assertEquals("Sale", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Half price today", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertNotNull(n.sound);
		assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// The wake lock taken by startWakefulService must no longer be held once deliverPush has
		// run and destroyed the service.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void sendErrorAndDeletedMessagesPostNothing() {
		// Both non-message types are expected to be dropped: no notification is posted, yet the
		// wake lock is still released.
		UnityExample.deliverPush(new Intent().putExtra("message_type", "send_error"));
		UnityExample.deliverPush(new Intent().putExtra("message_type", "deleted_messages"));
		assertEquals(0, notifications.size());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void newViewOpensPopupBesidePushNotification() throws Exception {
		UnityExample.launch();
		// The lookups below expect the push at id 1 and the popup's notification at id 2, counting
		// from this value.
		Alarm.notificationID = 1;
		UnityExample.deliverPush(new Intent().putExtra("title", "Sale").putExtra("message", "Half price today"));
		// NewView starts the popup activity; openPopup then builds it from the intent left in the
		// started-activity queue.
		AndroidGcm.NewView();
		Alarm popup = UnityExample.openPopup();
		assertEquals("Open", ((TextView) UnityExample.view(popup, "button1")).getText().toString());
		assertEquals("Sale", notifications.getNotification(1).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertNotNull(notifications.getNotification(2));

		// button1 ("Open") is expected to start the Unity player activity and close the popup.
		UnityExample.view(popup, "button1").performClick();
		assertEquals(UnityPlayerNativeActivity.class.getName(), shadowOf(popup).getNextStartedActivity().getComponent().getClassName());
		assertTrue(popup.isFinishing());
	}

	/**
	 * Builds the popup directly, with title and message packed into a Bundle under the extra
	 * "extras"; setup() takes it through create, start and resume.
	 */
	private Alarm popup(String message) {
		Bundle extras = new Bundle();
		extras.putString("title", "Raid");
		extras.putString("message", message);
		return Robolectric.buildActivity(Alarm.class, new Intent(context, Alarm.class).putExtra("extras", extras)).setup().get();
	}

	@Test
	public void popupShowsMessageAndSoundsOnlyWhenScreenWasOff() {
		Alarm popup = popup("Boss appears");
		assertEquals("Boss appears", ((TextView) UnityExample.view(popup, "message")).getText().toString());
		// The screen counts as interactive by default, so the popup's notification is expected to
		// be silent.
		assertNull(notifications.getAllNotifications().get(0).sound);

		// button2 only closes the popup; nothing is started.
		UnityExample.view(popup, "button2").performClick();
		assertTrue(popup.isFinishing());
		assertNull(shadowOf(popup).getNextStartedActivity());

		// With the screen off, a second popup adds a second notification, and only that one should
		// carry a sound.
		shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		popup("Boss appears");
		assertEquals(2, notifications.size());
		// Counts notifications with sound: the first has none and the second has one, so 0 + 1 =
		// 1.
		int withSound = 0;
		for (Notification n : notifications.getAllNotifications()) {
			assertEquals("Raid", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
			withSound += n.sound != null ? 1 : 0;
		}
		assertEquals(1, withSound);
	}
}
