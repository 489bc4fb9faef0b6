/*
 * Stand-in for Google's C2DM client library: the service that the application extends. It takes
 * the push service's REGISTRATION and RECEIVE intents, handed on by C2DMBroadcastReceiver.
 */
package com.google.android.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class C2DMBaseReceiver extends IntentService {
	public static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	public C2DMBaseReceiver(String senderId) {
		super(senderId);
	}

	/** A push message for this application arrived. */
	protected abstract void onMessage(Context context, Intent intent);

	/** The push service refused a registration or unregistration. */
	public abstract void onError(Context context, String errorId);

	/** The push service gave this application a registration id. */
	public abstract void onRegistered(Context context, String registrationId);

	/** The registration was dropped. */
	public abstract void onUnregistered(Context context);

	@Override
	protected void onHandleIntent(Intent intent) {
		// Unlike the C2DM library, this stub stores or clears no registration id and schedules no
		// retry after SERVICE_NOT_AVAILABLE; it only calls the hook.
		if (REGISTRATION.equals(intent.getAction())) {
			String error = intent.getStringExtra("error");
			String registrationId = intent.getStringExtra("registration_id");
			if (intent.getStringExtra("unregistered") != null)
				onUnregistered(this);
			else if (error != null)
				onError(this, error);
			else if (registrationId != null)
				onRegistered(this, registrationId);
		} else if (RECEIVE.equals(intent.getAction())) {
			onMessage(this, intent);
		}
	}
}
