/*
 * Starts Akkurat24Activity with startup set, which builds its shared state and then closes; the
 * new-task flag is required when starting from a receiver.
 */
package talnolio.android.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootUpReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.v("talnolio", "BootUpReceiver called");
		Intent i = new Intent(context, Akkurat24Activity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		i.putExtra("startup", true);
		context.startActivity(i);
	}
}
