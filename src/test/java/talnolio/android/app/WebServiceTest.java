/*
 * Calls AkkuratWebService directly, without activities, against AkkuratServer. Each service is
 * built with user and password set on its fields, and the tests check the result codes and what it
 * reads.
 */
package talnolio.android.app;

import static org.junit.Assert.*;
import static talnolio.android.app.AppRun.*;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The REST calls that every job rests on. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {
	private JSONObject data;

	@Before
	public void setUp() throws Exception {
		data = data();
		serve(data);
	}

	private static AkkuratWebService as(String user, String password) {
		// Each call builds its own web service, so no login state carries between assertions.
		AkkuratWebService aws = new AkkuratWebService(app());
		aws.sUser = user;
		aws.sPassword = password;
		return aws;
	}

	@Test
	public void readInitTellsLoginOutcomes() throws Exception {
		// The codes expected here: 0 for success, -100 for a rejected login, -2 for an answer
		// without a version, and -1 for no connection.
		assertEquals(0, as("anna", "anna-pw").readInit());
		assertEquals(-100, as("anna", "wrong").readInit());
		AkkuratWebService admin = as("admin", "admin-pw");
		assertEquals(0, admin.readInit());
		assertTrue(admin.isAdmin());

		data.remove("version");
		assertEquals(-2, as("anna", "anna-pw").readInit());
		serve(data);
		server.stop(); // a server of its own, that no kept-alive connection reaches
		assertEquals(-1, as("anna", "anna-pw").readInit());
	}

	@Test
	public void readServicesAsksFromOneYearBack() throws Exception {
		// 360 days back falls inside the one-year window and 370 does not, so the server's start
		// filter returns only "recent".
		data.put("services", new JSONArray().put(service(42, "recent", 360, 1)).put(service(42, "old", 370, 1)));
		AkkuratService[] services = as("anna", "anna-pw").readServices(42);
		assertEquals(1, services.length);
		assertEquals("recent", services[0].description);
	}

	@Test
	public void readObjectFindsOneAndKeepsTheList() throws Exception {
		AkkuratWebService aws = as("anna", "anna-pw");
		aws.readObjects();
		assertEquals(42, aws.readObject(42).scan.object_id);
		assertNull(aws.readObject(99));
		// readObject is expected to leave the full list of three objects in object_list.
		assertEquals(3, aws.object_list.length);
		assertNotNull(aws.object_list[2]);
	}
}
