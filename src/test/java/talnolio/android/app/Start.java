/*
 * A single Robolectric run that loops over AppRun.nextStarted, building each requested screen and
 * printing it with AppRun.show.
 */
package talnolio.android.app;

import static talnolio.android.app.AppRun.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (see README), not a test: launches the app under Robolectric as Android's launcher
 * does, against the server that -Dakkurat.url names, and prints what each screen shows. It plays
 * only the system's part: it starts each activity that the app asks for, and types -Duser and
 * -Dpassword into the Login dialog when that shows. It stops at the object list, or when Login
 * shows a second time.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void run() throws Exception {
		launch();
		int toasts = 0, logins = 0;
		for (Intent in; (in = nextStarted()) != null; ) {
			// Robolectric counts every toast shown, so comparing with the last count prints each
			// new toast once.
			if (ShadowToast.shownToastCount() > toasts) {
				toasts = ShadowToast.shownToastCount();
				System.out.println("(toast) " + ShadowToast.getTextOfLatestToast());
			}
			@SuppressWarnings("unchecked")
			Activity screen = start((Class<? extends Activity>) Class.forName(in.getComponent().getClassName()), in);
			System.out.println(show(screen));
			// logins++ > 0 is true from the second Login on, so the run ends after one failed
			// attempt.
			if (screen instanceof ObjectList || (screen instanceof Login && logins++ > 0))
				break;
			if (screen instanceof Login) {
				System.out.println("(typed user and password, pressed Login)");
				// If -Duser or -Dpassword is missing, an empty string is typed.
				login(System.getProperty("user", ""), System.getProperty("password", ""), AlertDialog.BUTTON_POSITIVE);
			}
		}
	}
}
