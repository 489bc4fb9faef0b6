/*
 * Delivers push intents through AppRun.push, which runs the app's C2DMReceiver. It then checks the
 * registration id the server received and the notifications that Robolectric's NotificationManager
 * shadow records, keyed by object id. The boot test sends the system broadcast instead, and
 * inspects the activity it starts and the REGISTER request that follows.
 */
package talnolio.android.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static talnolio.android.app.AppRun.*;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import com.google.android.c2dm.C2DMBaseReceiver;

/** Jobs 8 to 11: push registration, push messages, opening an object from a notification, boot. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private ShadowNotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		serve(data());
		notifications = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private static void message(String text) {
		push(new Intent(C2DMBaseReceiver.RECEIVE).putExtra("message", text));
	}

	@Test
	public void registrationIdReachesTheServer() throws Exception {
		loggedIn("anna", "anna-pw");
		push(new Intent(C2DMBaseReceiver.REGISTRATION).putExtra("registration_id", "reg-7"));
		// The id reaches the server in its device map, which holds the fields of the last init
		// POST.
		assertEquals("reg-7", server.device.get("c2dm_regid"));
		push(new Intent(C2DMBaseReceiver.REGISTRATION).putExtra("error", "SERVICE_NOT_AVAILABLE"));
		// An error after a registration leaves the id the app holds unchanged.
		assertEquals("reg-7", Akkurat24Activity.registrationId);
		push(new Intent(C2DMBaseReceiver.REGISTRATION).putExtra("unregistered", "talnolio.android.app"));
		// Unregistering is expected to send an empty id to the server.
		assertEquals("", server.device.get("c2dm_regid"));
	}

	@Test
	public void eachNotificationOpensItsOwnObject() throws Exception {
		loggedIn("anna", "anna-pw");
		message("in 42");
		message("in 43");
		// Notifications are keyed by object id, so two objects make two entries.
		assertEquals(2, notifications.size());
		String[] names = {"School Oerlikon", "Clinic Baden"};
		int[] ids = {42, 43};
		for (int i = 0; i < ids.length; i++) {
			// Sending the content intent is expected to start the main activity, which then opens
			// the ServiceList for that object.
			notifications.getNotification(ids[i]).contentIntent.send();
			next(Akkurat24Activity.class);
			assertEquals(names[i], next(ServiceList.class).getIntent().getStringExtra("object_name"));
		}
	}

	@Test
	public void outCancelsAndOtherMessagesPostNothing() throws Exception {
		loggedIn("anna", "anna-pw");
		message("in 42");
		message("in 43");
		message("out 42");
		assertNull(notifications.getNotification(42));
		assertNotNull(notifications.getNotification(43));
		// 99 is no object in the data, and "hello" is no known verb, so neither adds a
		// notification.
		message("in 99");
		message("hello 42");
		assertEquals(1, notifications.size());
	}

	@Test
	public void notifyTypeChoosesVibrateAndSound() throws Exception {
		loggedIn("anna", "anna-pw");
		String[] types = {"none", "vibrate", "sound", "vibrate_sound"};
		for (String type : types) {
			// Each round replaces notification 42, so the checks see the latest type's settings.
			PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("notify_type", type).commit();
			message("in 42");
			Notification n = notifications.getNotification(42);
			assertEquals(type, type.contains("vibrate"), n.vibrate != null);
			assertEquals(type, type.contains("sound"), (n.defaults & Notification.DEFAULT_SOUND) != 0);
		}
	}

	@Test
	public void unknownObjectFromNotificationOpensNothing() throws Exception {
		// object_id 99 matches no object, so the main activity is expected to start nothing and
		// stay open.
		Akkurat24Activity main = start(Akkurat24Activity.class, new Intent(app(), Akkurat24Activity.class).putExtra("object_id", 99));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertFalse(main.isFinishing());
	}

	@Test
	public void bootRunsTheStartupPath() throws Exception {
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Akkurat24Activity main = next(Akkurat24Activity.class);
		assertTrue(main.getIntent().getBooleanExtra("startup", false));
		assertTrue(main.isFinishing());
		// The boot path must end with a C2DM REGISTER request among the started services.
		assertEquals("com.google.android.c2dm.intent.REGISTER", shadowOf(app()).getNextStartedService().getAction());
	}
}
