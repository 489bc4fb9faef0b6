/*
 * Stand-in for Google's C2DM client library, which no reachable registry serves: it sends the
 * registration requests to the push service (package com.google.android.gsf), which is not
 * rebuilt here. The push service answers with REGISTRATION intents; see C2DMBroadcastReceiver.
 */
package com.google.android.c2dm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Unlike the library's class, this one keeps no registration id: it has no getRegistrationId or
 * other preference helpers.
 */
public class C2DMessaging {
	private static final String GSF_PACKAGE = "com.google.android.gsf";

	/** Asks the push service for a registration id for this application and sender. */
	public static void register(Context context, String senderId) {
		Intent request = request(context, "com.google.android.c2dm.intent.REGISTER");
		request.putExtra("sender", senderId);
		context.startService(request);
	}

	/** Asks the push service to drop this application's registration. */
	public static void unregister(Context context) {
		context.startService(request(context, "com.google.android.c2dm.intent.UNREGISTER"));
	}

	/** The push service tells the application by the "app" PendingIntent. */
	private static Intent request(Context context, String action) {
		Intent request = new Intent(action);
		request.setPackage(GSF_PACKAGE);
		request.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
		return request;
	}
}
