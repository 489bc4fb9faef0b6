/*
 * Starts the app from the launcher intent against a fresh server or a stopped one. It follows
 * WelcomeScreen, Login and ObjectList through AppRun.next, checking toasts, stored preferences and
 * whether each screen finishes.
 */
package talnolio.android.app;

import static org.junit.Assert.*;
import static talnolio.android.app.AppRun.*;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 and 2: the start with the stored login, and the Login dialog. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void setUp() throws Exception {
		serve(data());
	}

	@Test
	public void launcherLogsInWithStoredUserAndOpensObjectList() throws Exception {
		// Three objects is the size of the list the data file yields for this user.
		assertEquals(3, loggedIn("anna", "anna-pw").getListAdapter().getCount());
	}

	@Test
	public void welcomeScreenOpensLoginWithToastOnlyWithoutServer() throws Exception {
		// A stopped server makes the connection fail, which is expected to show the
		// connection-error toast.
		server.stop();
		launch();
		next(WelcomeScreen.class);
		next(Login.class);
		assertEquals(app().getString(R.string.login_error_conn), ShadowToast.getTextOfLatestToast());

		serve(data());
		launch();
		next(WelcomeScreen.class);
		next(Login.class);
		// Robolectric's toast count spans the whole test, so a count of 1 shows that the second
		// start, with the server back, showed no toast.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void loginStoresCredentialsAndOpensObjectList() throws Exception {
		launch();
		next(WelcomeScreen.class);
		Login screen = next(Login.class);
		login("anna", "anna-pw", AlertDialog.BUTTON_POSITIVE);
		assertTrue(screen.isFinishing());
		next(ObjectList.class);
		SharedPreferences sp = app().getSharedPreferences("Akkurat24Activity", 0);
		assertEquals("anna", sp.getString("user", null));
		assertEquals("anna-pw", sp.getString("password", null));
	}

	@Test
	public void loginShowsAgainWithAuthErrorWhenRejected() throws Exception {
		launch();
		next(WelcomeScreen.class);
		next(Login.class);
		login("anna", "wrong", AlertDialog.BUTTON_POSITIVE);
		// A rejected password is expected to show Login again with the user name kept.
		next(Login.class);
		assertEquals(app().getString(R.string.login_error_auth), ShadowToast.getTextOfLatestToast());
		assertEquals("anna", ((EditText) dialog().findViewById(R.id.login_user)).getText().toString());
	}

	@Test
	public void loginShowsAgainWithConnectionErrorWithoutServer() throws Exception {
		server.stop();
		launch();
		next(WelcomeScreen.class);
		next(Login.class);
		login("anna", "anna-pw", AlertDialog.BUTTON_POSITIVE);
		next(Login.class);
		// There are two toasts: one from the first start and one from the failed login.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(app().getString(R.string.login_error_conn), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelEndsTheApp() throws Exception {
		Akkurat24Activity main = launch();
		next(WelcomeScreen.class);
		Login screen = next(Login.class);
		login("", "", AlertDialog.BUTTON_NEGATIVE);
		assertTrue(screen.isFinishing());
		// Called by hand because nothing resumes the main activity here; after a cancel it is
		// expected to finish.
		main.onResume();
		assertTrue(main.isFinishing());
	}
}
