/*
 * Reads the notification settings from the default shared preferences and keeps C2DM registration
 * in step with the enable flag. apply registers when notifications are enabled and not yet
 * registered, and unregisters when they are disabled and registered. The registered state lives
 * only in this instance and starts false, so a new instance registers again on its first apply
 * while notifications are enabled.
 */
package talnolio.android.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.c2dm.C2DMessaging;

public class Preferences {
	private SharedPreferences sp;
	private Context context;
	private boolean is_registered;
	
	public Preferences(Context c) {
		context = c;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
		is_registered = false;
	}
	
	public void apply() {
		if (isNotifyEnabled()) { // setting is ENABLED
    		if (!is_registered) { // then register if not already
    			  C2DMessaging.register(context, "YOUR_C2DM_SENDER_ACCOUNT");
    			  is_registered = true;
    		}
    	} else { // setting is DISABLED
    		if (is_registered) { // then un-register if registered
    			C2DMessaging.unregister(context);
    			is_registered = false;
    		}
    	}
	}
	
	public boolean isNotifyEnabled() {
		// Notifications count as enabled when the key has never been set.
		return sp.getBoolean("notify_enable", true);
	}
	
	public boolean isNotifyVibrate() {
		// This is a substring test, so a value that contains both words turns on both vibrate and
		// sound; the default "none" turns on neither.
		return sp.getString("notify_type", "none").contains("vibrate");
	}
	
	public boolean isNotifySound() {
		return sp.getString("notify_type", "none").contains("sound");
	}

}
