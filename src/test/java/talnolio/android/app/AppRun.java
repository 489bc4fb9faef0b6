/*
 * Static helpers shared by the tests and Start: serve starts an AkkuratServer and resets the app's
 * statics, and launch or loggedIn start the app. next then drives the main looper until the app
 * asks for a screen, and builds that activity. A screen is built only when a caller asks for it by
 * class, so each test names the order of screens it expects.
 */
package talnolio.android.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ListActivity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import talnolio.stub.AkkuratServer;

/**
 * Plays Android's part for the tests and the start: the REST stand-in, and starting each activity
 * that the app asks for. The app keeps its state in statics, which outlive a Robolectric test.
 */
class AppRun {
	static AkkuratServer server;

	/** The stand-in's data file. */
	static JSONObject data() throws Exception {
		return AkkuratServer.load("stubs/rest/akkurat.json");
	}

	/** Serves data and points the app at it, as a fresh install. */
	static void serve(JSONObject data) throws Exception {
		// Statics outlive a test, so the earlier test's server is stopped before a new one binds.
		if (server != null)
			server.stop();
		// Port 0 lets the system pick a free port, which url() then reports.
		server = new AkkuratServer(0, data);
		System.setProperty("akkurat.url", server.url());
		// Resets app statics that an earlier test may have set, since Robolectric keeps them
		// between tests.
		Akkurat24Activity.gTerminate = false;
		Akkurat24Activity.aws = null;
		Akkurat24Activity.registrationId = "";
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the app asks for an activity, up to 10 s; null when it asks for none. */
	static Intent nextStarted() throws InterruptedException {
		// 500 rounds with a 20 ms sleep make the 10 s limit. The sleep gives work on other threads
		// time to post to the looper before the next idle.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent in = shadowOf(app()).getNextStartedActivity();
			if (in != null)
				return in;
			Thread.sleep(20);
		}
		return null;
	}

	/** Starts the activity that the app asked for next, as the system does. */
	static <T extends Activity> T next(Class<T> expected) throws Exception {
		Intent in = nextStarted();
		// A timeout gives a null intent, which the message reports as "started null".
		if (in == null || !in.getComponent().getClassName().equals(expected.getName()))
			throw new AssertionError("expected " + expected.getSimpleName() + ", started " + in);
		return start(expected, in);
	}

	static <T extends Activity> T start(Class<T> c, Intent in) {
		// setup takes the activity through create, start, post-create, resume and visible, as the
		// system does on launch.
		return Robolectric.buildActivity(c, in).setup().get();
	}

	/** Starts the app as the launcher does, with a user and password stored by an earlier login. */
	static ObjectList loggedIn(String user, String password) throws Exception {
		// Mode 0 is private. commit writes at once, so the values are stored before the app
		// starts.
		app().getSharedPreferences("Akkurat24Activity", 0).edit().putString("user", user).putString("password", password).commit();
		launch();
		next(WelcomeScreen.class);
		return next(ObjectList.class);
	}

	/** A service of the object, done by the employee the given days ago. */
	static JSONObject service(int object, String description, int daysAgo, int employee) throws Exception {
		// The long literal keeps the product long: 400 days is 34,560,000,000 ms, past int range.
		// Counting whole days back from now keeps a 370-day service outside a one-year window
		// whenever the test runs.
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
		return new JSONObject().put("service_id", daysAgo).put("object_id", object).put("description", description)
				.put("date", date).put("employee_id", employee);
	}

	/** Delivers an intent of Google's push service as it does: a broadcast, which the app hands to its service. */
	static void push(Intent in) {
		app().sendBroadcast(in.addCategory(app().getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric only records started services. Each one for C2DMReceiver is built and
		// handled here, and the others are taken off the queue unhandled.
		for (Intent s; (s = shadowOf(app()).getNextStartedService()) != null; )
			if (s.getComponent() != null && s.getComponent().getClassName().equals(C2DMReceiver.class.getName()))
				Robolectric.buildIntentService(C2DMReceiver.class, s).create().handleIntent();
	}

	/** Starts the app as the launcher does. */
	static Akkurat24Activity launch() {
		return start(Akkurat24Activity.class, app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
	}

	static AlertDialog dialog() {
		// Robolectric keeps the latest dialog after it is dismissed, so only a showing one is
		// returned.
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** Types into the Login dialog and presses one of its buttons. */
	static void login(String user, String password, int button) {
		AlertDialog d = dialog();
		((EditText) d.findViewById(R.id.login_user)).setText(user);
		((EditText) d.findViewById(R.id.login_password)).setText(password);
		// Idling lets the click's handlers and any posted work run before the caller checks the
		// outcome.
		d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What a screen shows: its title, its texts, its list rows and an open dialog. */
	static String show(Activity a) {
		StringBuilder s = new StringBuilder("[" + a.getClass().getSimpleName() + "] " + a.getTitle() + "\n  texts:");
		texts(a.getWindow().getDecorView(), s);
		if (a instanceof ListActivity && ((ListActivity) a).getListAdapter() != null) {
			ListAdapter adapter = ((ListActivity) a).getListAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				s.append("\n  row ").append(i).append(":");
				texts(adapter.getView(i, null, ((ListActivity) a).getListView()), s);
			}
		}
		AlertDialog d = dialog();
		Context owner = d == null ? null : d.getContext(); // a Builder's dialog has no owner activity, only its context
		// Unwraps contexts until it reaches this activity or a plain context, so another screen's
		// dialog stays out of this listing.
		while (owner instanceof ContextWrapper && owner != a)
			owner = ((ContextWrapper) owner).getBaseContext();
		if (owner == a) {
			s.append("\n  dialog \"").append(shadowOf(d).getTitle()).append("\":");
			texts(d.getWindow().getDecorView(), s);
		}
		return s.toString();
	}

	private static void texts(View v, StringBuilder s) {
		// Lists are skipped here because show lists their rows from the adapter.
		if (v.getVisibility() != View.VISIBLE || v instanceof AdapterView)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			TextView t = (TextView) v; // as shown: a password field shows dots
			s.append(" [").append(t.getTransformationMethod() == null ? t.getText() : t.getTransformationMethod().getTransformation(t.getText(), t)).append("]");
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), s);
	}
}
