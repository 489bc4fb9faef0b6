/*
 * A notification settings screen built from the preferences XML. A listener on the default shared
 * preferences refreshes the notify_type summary when that key changes, and calls apply on the
 * shared Preferences object after any change, so C2DM registration follows the enable switch. On
 * create it shows the app's version name in the info entry and sets the initial summary.
 */
package talnolio.android.app;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;

public class Settings extends PreferenceActivity {
	private SharedPreferences sp;
    private ListPreference list;
    /**
     * Kept in a field so the listener stays reachable for as long as this activity is registered.
     */
    private MyChangeListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        listener = new MyChangeListener();
        sp.registerOnSharedPreferenceChangeListener(listener);

        addPreferencesFromResource(R.xml.preferences);
        setTitle("talnolio - "+getText(R.string.pref_title));
        
        // Must be set before UpdateAlarmSummary, which writes the summary onto this preference.
        list = (ListPreference) findPreference("notify_type");
        PackageInfo pi = null;
        try {
        	pi = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (Exception e) {};
        // If the package lookup fails, pi stays null and the version summary is left unchanged.
        if (pi != null) {
	        PreferenceScreen info = (PreferenceScreen) findPreference("info");
	        info.setSummary("Version "+pi.versionName);
        }
        UpdateAlarmSummary();
    }
    
	private class MyChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
	      String key) {
   		  Log.v("talnolio","setting changed: "+key);
		  // The key is compared ignoring case; apply still runs for every key.
		  if (key.equalsIgnoreCase("notify_type"))
			  UpdateAlarmSummary();
		  Akkurat24Activity.pref.apply();
	  }

	}

	/**
	 * Checks the flags in order: both, then vibrate, then sound, then none. A value containing
	 * only "vibrate" gets the vibrate summary.
	 */
	private void UpdateAlarmSummary() {
		Preferences pref = Akkurat24Activity.pref;
		if (pref.isNotifyVibrate() && pref.isNotifySound())
			list.setSummary(getString(R.string.pref_notify_type_vibrate_sound));
		else if (pref.isNotifyVibrate())
			list.setSummary(getString(R.string.pref_notify_type_vibrate));
		else if (pref.isNotifySound())
			list.setSummary(getString(R.string.pref_notify_type_sound));
		else list.setSummary(getString(R.string.pref_notify_type_none));
	}
}
