/*
 * Stand-in for Google's C2DM client library: receives the push service's broadcasts and hands
 * them on to the application's service, named <package>.C2DMReceiver.
 */
package com.google.android.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class C2DMBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Unlike the library, no wake lock is taken before the service starts.
		intent.setClassName(context, context.getPackageName() + ".C2DMReceiver");
		context.startService(intent);
	}
}
