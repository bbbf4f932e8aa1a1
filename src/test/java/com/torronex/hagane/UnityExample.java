/*
 * Runs the app as the game's Unity scripts would drive it and prints what each call did. The run
 * test installs enabled Play services, launches the launcher activity and sets free memory. It
 * then splits the calls property on semicolons and maps each first word to a call. After each call
 * it idles the main looper and prints the new UnitySendMessage lines and every started activity.
 * It also prints the popup's texts or its closing, and each notification not printed before. The
 * static helpers are shared with the package's other tests.
 */
package com.torronex.hagane;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.TextView;

import com.calsavan.AndroidCommonPlugin;
import com.torronex.tool.Clipboard;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: launches MainActivity as Android's launcher does, on a device with Google Play
 * services, then makes the calls of -Dcalls="CALL; CALL; ..." as the game's Unity scripts do and
 * prints what each one did. Run with mvn -q test -Dtest=UnityExample -Dcalls="...".
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

	/** Resolves the manifest's launcher intent and starts that activity. */
	static Activity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Builds the same MAIN/LAUNCHER intent a home screen sends, limited to this package, so
		// the manifest decides which activity starts.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		// The result is used without a null check, so this throws if the manifest declares no
		// launcher activity.
		ActivityInfo info = context.getPackageManager().resolveActivity(intent, 0).activityInfo;
		intent.setClassName(info.packageName, info.name);
		// Loads the resolved class by name; setup() runs create, start and resume before the
		// activity is returned.
		return Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup().get();
	}

	/**
	 * Registers com.google.android.gms with the package manager. The availability check reads the
	 * enabled flag, so false yields SERVICE_DISABLED and never calling this yields
	 * SERVICE_MISSING.
	 */
	static void installPlayServices(boolean enabled) {
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		gms.applicationInfo = new ApplicationInfo();
		gms.applicationInfo.packageName = gms.packageName;
		gms.applicationInfo.enabled = enabled;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
	}

	/** Utility is not public: Unity reaches it through JNI, this through reflection. */
	static Object callUtility(String method, Object... args) throws Exception {
		Class<?> utility = Class.forName("com.torronex.tool.Utility");
		Constructor<?> constructor = utility.getConstructor();
		// The class is not public, so the constructor and the chosen method are both made
		// accessible before invoking.
		constructor.setAccessible(true);
		// Picks the first public method with a matching name, regardless of parameter types, and
		// invokes it on a new instance for each call.
		for (Method m : utility.getMethods()) {
			if (m.getName().equals(method)) {
				m.setAccessible(true);
				return m.invoke(constructor.newInstance(), args);
			}
		}
		throw new NoSuchMethodException(method);
	}

	/** Delivers a GCM message as GCM does, then runs the service that the receiver started, as Android does. */
	static Intent deliverPush(Intent message) {
		Application app = RuntimeEnvironment.getApplication();
		// Sends the GCM receive action as an ordered broadcast; idling the main looper lets the
		// receivers run.
		app.sendOrderedBroadcast(message.setAction("com.google.android.c2dm.intent.RECEIVE"), null);
		shadowOf(Looper.getMainLooper()).idle();
		// The service is built from the exact intent the receiver started, so it sees what the
		// receiver sent.
		Intent started = shadowOf(app).getNextStartedService();
		ServiceController<GcmIntentService> service = Robolectric.buildService(GcmIntentService.class, started).create();
		service.startCommand(0, 1);
		// The service handles the intent on its own looper, held in the field mServiceLooper;
		// idling it runs that work before destroy().
		shadowOf((Looper) ReflectionHelpers.getField(service.get(), "mServiceLooper")).idle();
		service.destroy();
		return started;
	}

	/** Opens the popup that the last started intent asks for, as Android does. */
	static Alarm openPopup() {
		// Peeking leaves the intent in the queue, so the run loop can still print it as a started
		// activity.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		return Robolectric.buildActivity(Alarm.class, intent).setup().get();
	}

	/**
	 * Resolves an id name such as "button1" to its resource id at run time and finds that view in
	 * the activity.
	 */
	static View view(Activity activity, String id) {
		return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
	}

	@Test
	public void run() throws Exception {
		installPlayServices(true);
		Activity activity = launch();
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 1536L << 20 = 1536 × 1,048,576 = 1,610,612,736 bytes, which the memory call prints back.
		memory.availMem = 1536L << 20;
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Alarm popup = null;
		// Holds the notifications already printed; add returns false for one seen before, so each
		// is printed once.
		Set<Notification> shown = new HashSet<>();
		// An unset calls property gives "", which becomes a single empty call and prints "unknown
		// call".
		for (String call : System.getProperty("calls", "").split(";")) {
			// The limit of 2 keeps the rest intact: "push Sale Half price" gives "push" and "Sale
			// Half price".
			String[] words = call.trim().split(" +", 2);
			String rest = words.length > 1 ? words[1] : "";
			// Log count before the call, so only the messages this call produced are printed
			// below.
			int sent = ShadowLog.getLogsForTag("UnitySendMessage").size();
			System.out.println("> " + call.trim());
			switch (words[0]) {
			case "initialize":
				String[] names = rest.split(" ");
				// Takes the sender id and the object name; with a single word, the object name is
				// empty.
				AndroidGcm.initialize(names[0], names.length > 1 ? names[1] : "");
				break;
			case "register": AndroidGcm.register(); break;
			case "unregister": AndroidGcm.unregister(); break;
			case "push":
			case "pushtype":
				String[] push = rest.split(" ", 2);
				// "push Sale Half price" gives the title "Sale" and the message "Half price";
				// "pushtype send_error" sets only message_type.
				Intent message = words[0].equals("push") ? new Intent().putExtra("title", push[0])
						.putExtra("message", push.length > 1 ? push[1] : "") : new Intent().putExtra("message_type", rest);
				System.out.println("started service " + deliverPush(message).getComponent().getClassName());
				break;
			case "newview":
				AndroidGcm.NewView();
				popup = openPopup();
				break;
			case "button1":
			case "button2":
				// Needs an earlier newview; until then popup is null.
				view(popup, words[0]).performClick();
				break;
			case "copy": Clipboard.SetCopyBufferString(rest); break;
			case "paste": System.out.println("returned \"" + Clipboard.GetCopyBufferString() + "\""); break;
			case "url": callUtility("goToUrl", rest); break;
			case "memory": System.out.println("returned " + callUtility("GetFreeMemory")); break;
			case "audio": System.out.println("returned " + callUtility("GetAudioStatus")); break;
			case "screen": System.out.println("returned " + Alarm.isScreenOn(activity)); break;
			case "version": System.out.println("returned " + AndroidCommonPlugin.GetBundleVersion_(activity)); break;
			// continue skips the reporting below, since no call was made.
			default: System.out.println("unknown call"); continue;
			}
			// Runs the main-thread work the call posted, so its messages and started activities
			// exist before printing.
			shadowOf(Looper.getMainLooper()).idle();
			List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UnitySendMessage");
			for (ShadowLog.LogItem log : logs.subList(sent, logs.size())) {
				System.out.println("UnitySendMessage " + log.msg);
			}
			Intent intent;
			// Draining the queue prints each started activity once; an implicit intent such as
			// goToUrl's has no component, so its action and data are printed instead.
			while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				System.out.println("started activity " + (intent.getComponent() != null ? intent.getComponent().getClassName()
						: intent.getAction() + " " + intent.getData()));
			}
			if (words[0].equals("newview")) {
				System.out.println("popup: message \"" + ((TextView) view(popup, "message")).getText() + "\", buttons \""
						+ ((TextView) view(popup, "button1")).getText() + "\" and \"" + ((TextView) view(popup, "button2")).getText() + "\"");
			} else if (words[0].startsWith("button")) {
				System.out.println("popup closed: " + popup.isFinishing());
			}
			for (StatusBarNotification posted : notifications.getActiveNotifications()) {
				Notification n = posted.getNotification();
				if (shown.add(n)) {
					System.out.println("notification " + posted.getId() + ": title " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
							+ ", text " + n.extras.getCharSequence(Notification.EXTRA_TEXT) + ", sound " + (n.sound != null ? "yes" : "no")
							+ ", tap opens " + shadowOf(n.contentIntent).getSavedIntent().getComponent().getShortClassName());
				}
			}
		}
	}
}
