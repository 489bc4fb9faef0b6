/*
 * Exercises the object list and the service list against services that setUp adds to the data
 * file. Each test logs in from stored credentials and opens screens through AppRun.next. Some
 * tests change the shared data JSONObject in place and then press refresh; the server computes
 * every answer from that same object, so the change reaches the app.
 */
package talnolio.android.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static talnolio.android.app.AppRun.*;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 3, 4 and 5: the object list, the services of an object, and logout. */
@RunWith(RobolectricTestRunner.class)
public class ObjectListTest {
	private JSONObject data;

	@Before
	public void setUp() throws Exception {
		data = data();
		// Object 42 gets one service 1 day old and one 400 days old. Only the first falls within
		// the last year, which is why a single row is expected for it later.
		data.put("services", new JSONArray().put(service(42, "Floor cleaning", 1, 2))
				.put(service(41, "Carpet cleaning", 2, 1)).put(service(42, "Facade cleaning", 400, 1)));
		serve(data);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Clicks a row of the object list and starts the ServiceList that it asks for. */
	private static ServiceList open(ObjectList list, int position) throws Exception {
		ListView lv = list.getListView();
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, 0);
		return next(ServiceList.class);
	}

	@Test
	public void objectListShowsScannedObjectsFirstInOpenRows() throws Exception {
		ObjectList list = loggedIn("anna", "anna-pw");
		ListView lv = list.getListView();
		// This is the order the data file yields; per the test's name, scanned objects come first.
		int[] ids = {42, 41, 43};
		for (int i = 0; i < ids.length; i++)
			assertEquals(ids[i], ((AkkuratObject) lv.getAdapter().getItem(i)).id);
		View open = lv.getAdapter().getView(0, null, lv), closed = lv.getAdapter().getView(1, null, lv);
		assertEquals("Schulweg 3, 8050 Zurich", text(open, R.id.address));
		// Only the open row at position 0 is expected to carry a background.
		assertNotNull(open.getBackground());
		assertNull(closed.getBackground());

		// Changing the server's data and refreshing must reorder the list, with 41 now first, so
		// the list is read again from the server.
		data.getJSONArray("objects").getJSONObject(0).put("scan_count", 1).put("scan_employee_id", 1).put("scan_date", "2026-12-15 06:00:00");
		shadowOf(list).clickMenuItem(R.id.menuitem_refresh);
		assertEquals(41, ((AkkuratObject) list.getListAdapter().getItem(0)).id);

		// Back on the object list is expected to finish it and set the app-wide terminate flag.
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(list.isFinishing() && Akkurat24Activity.gTerminate);
	}

	@Test
	public void rowOpensServicesOfThatObjectFromTheLastYear() throws Exception {
		ServiceList services = open(loggedIn("anna", "anna-pw"), 0);
		assertEquals("School Oerlikon", text(services.getWindow().getDecorView(), R.id.object));
		assertNotNull(services.findViewById(R.id.employee_present));
		assertNull(services.findViewById(R.id.employee_name));
		assertEquals(1, services.getListAdapter().getCount());
		View row = services.getListAdapter().getView(0, null, services.getListView());
		assertEquals("Floor cleaning", text(row, R.id.description));
		assertEquals("Marco Rossi", text(row, R.id.employee));
		assertFalse(text(row, R.id.date).isEmpty());

		// A second login opens row 1, whose object is expected to show no presence header.
		ServiceList closed = open(loggedIn("anna", "anna-pw"), 1);
		assertNull(closed.findViewById(R.id.employee_present));
	}

	@Test
	public void adminSeesWhoIsPresentSinceWhen() throws Exception {
		ServiceList services = open(loggedIn("admin", "admin-pw"), 0);
		assertEquals("Marco Rossi", text(services.getWindow().getDecorView(), R.id.employee_name));
		assertEquals("seit 07:05", text(services.getWindow().getDecorView(), R.id.scan_date));
	}

	@Test
	public void refreshRebuildsTheServiceHeaderAndList() throws Exception {
		ServiceList services = open(loggedIn("anna", "anna-pw"), 0);
		// The test expects this change to remove the presence header of the open object, and the
		// new service from today to add a second row.
		data.getJSONArray("objects").getJSONObject(1).put("scan_count", 0);
		data.getJSONArray("services").put(service(42, "Window cleaning", 0, 1));
		shadowOf(services).clickMenuItem(R.id.menuitem_refresh);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(services.findViewById(R.id.employee_present));
		assertEquals("School Oerlikon", text(services.getWindow().getDecorView(), R.id.object));
		assertEquals(2, services.getListView().getAdapter().getCount());
	}

	@Test
	public void logoutClearsPasswordAndObjectsAndShowsLogin() throws Exception {
		ServiceList services = open(loggedIn("anna", "anna-pw"), 0);
		shadowOf(services).clickMenuItem(R.id.menuitem_logout);
		assertTrue(services.isFinishing());
		next(Login.class);
		// Logout is expected to leave an empty stored password rather than a removed key, and to
		// clear the objects of the shared web service.
		assertEquals("", app().getSharedPreferences("Akkurat24Activity", 0).getString("password", null));
		assertNull(Akkurat24Activity.aws.object_list);
		assertEquals("", Akkurat24Activity.aws.sPassword);
	}
}
