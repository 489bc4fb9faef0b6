/*
 * Opens Settings from a logged-in object list and checks which C2DM requests, recorded as started
 * services, each preference change produces. It also checks the notify-type summaries and the info
 * entry.
 */
package talnolio.android.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static talnolio.android.app.AppRun.*;

import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 6 and 7: settings with the C2DM registration, and app info. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private Settings settings;

	@Before
	public void setUp() throws Exception {
		serve(data());
		shadowOf(loggedIn("anna", "anna-pw")).clickMenuItem(R.id.menuitem_settings);
		// next consumes only started activities, so the login's REGISTER stays queued for the
		// first requests() call.
		settings = next(Settings.class);
	}

	/** The actions of the C2DM requests sent since the last call. */
	private static String requests() {
		String actions = "";
		for (Intent in; (in = shadowOf(app()).getNextStartedService()) != null; )
			actions += in.getAction().replace("com.google.android.c2dm.intent.", "") + " ";
		return actions.trim();
	}

	@Test
	public void changesApplyTheRegistrationOnce() throws Exception {
		assertEquals("REGISTER", requests());
		CheckBoxPreference enable = (CheckBoxPreference) settings.findPreference("notify_enable");
		assertTrue(enable.isChecked());
		((ListPreference) settings.findPreference("notify_type")).setValue("sound");
		// Changing only the notify type must send no request. Toggling enable sends exactly one
		// request each way.
		assertEquals("", requests());
		enable.setChecked(false);
		assertEquals("UNREGISTER", requests());
		enable.setChecked(true);
		assertEquals("REGISTER", requests());
		assertEquals("Version 1.0", settings.findPreference("info").getSummary());
	}

	@Test
	public void notifyTypeSummaryFollowsTheChoice() {
		ListPreference type = (ListPreference) settings.findPreference("notify_type");
		int[] summaries = {R.string.pref_notify_type_none, R.string.pref_notify_type_vibrate,
				R.string.pref_notify_type_sound, R.string.pref_notify_type_vibrate_sound};
		for (int i = 0; i < summaries.length; i++) {
			// Entry values and expected summaries run in the same order, from none to
			// vibrate_sound.
			type.setValue(type.getEntryValues()[i].toString());
			assertEquals(app().getString(summaries[i]), type.getSummary());
		}
	}

	@Test
	public void infoOpensTheSplashWhichATouchCloses() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		// Position 4 of the settings list is taken to be the info entry. The idle before it lets
		// the list fill.
		settings.getListView().performItemClick(null, 4, 0);
		WelcomeScreen splash = next(WelcomeScreen.class);
		assertEquals("show_only", splash.getIntent().getStringExtra("action"));
		// A touch anywhere on the splash, here at (0,0), closes it.
		splash.findViewById(R.id.welcome).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertTrue(splash.isFinishing());
	}
}
