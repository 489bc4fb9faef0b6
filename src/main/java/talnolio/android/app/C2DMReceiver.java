/*
 * Handles push messaging events. A new or removed registration id is stored in Akkurat24Activity
 * and sent to the server through Login, which reruns readInit. Messages of the form "in <id>" or
 * "out <id>" are matched against the object list cached in the web service. An "in" posts a
 * notification for a known object and an "out" removes it. Notification ids equal the object id,
 * so each object has at most one notification and an "out" can cancel it.
 */
package talnolio.android.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;

import com.google.android.c2dm.C2DMBaseReceiver;

public class C2DMReceiver extends C2DMBaseReceiver 
{
	private static String TAG = "akkurat-C2DMReceiver";

	public C2DMReceiver()
	{
		super("push-sender@mail.example");	
		Log.d(TAG, "C2DMReceiver started");
	}
	
	@Override
	public void onRegistered(Context context, String registrationId) 
	{
		Log.d(TAG, "onRegistered");
		Log.v(TAG, "sending request to server: "+registrationId.length()+"/"+registrationId);
		Akkurat24Activity.registrationId = registrationId;
		// Login reads aws and editor from the activity; if no activity has been created yet it
		// returns -1, and the id reaches the server only at the next login.
		Akkurat24Activity.Login();
	}

	@Override
	public void onUnregistered(Context context) 
	{
		Log.d(TAG, "onUnregistered");
		Akkurat24Activity.registrationId = "";
		Akkurat24Activity.Login();
	}

	@Override
	public void onError(Context context, String errorId) 
	{
		Log.e(TAG, "onError: "+errorId);
	}

	
	@Override
	protected void onMessage(Context context, Intent intent)
	{
	   Log.d(TAG, "onMessage");

       // event notify 
       int object_id = 0;
       boolean notify = false;        	
       boolean silent = false;        	
       
       // notify view settings
       int icon = R.drawable.icon_small; 
       CharSequence tickerText = "talnolio - Update";
       long when = System.currentTimeMillis();

       String message = intent.getStringExtra("message");

       // The message is split on single spaces; one with fewer than two tokens is ignored, and the
       // second token must be a number.
       String[] sTokens = message.split(" "); 
       if (sTokens.length>=2)
       {
	       	if (sTokens[0].equals("in"))
	       	{
	       		object_id = Integer.parseInt(sTokens[1]);
	       		Log.v("C2DMReceiver", "in object_id="+object_id);
	       		// Objects missing from the cached list, and any message before readObjects has
	       		// run, raise no notification.
	       		if (Akkurat24Activity.aws!=null)
	       		{
		       		AkkuratObject[] object_list = Akkurat24Activity.aws.object_list;
		       		if (object_list!=null)
		       		{
		       			for (int i=0; i < object_list.length; i++)
		       			{
		       				if (object_list[i].id == object_id)
		       				{
		       					notify = true;
		                        break;
		                    }
		                }
	       			}
	       		}
	       	}
	       	else if (sTokens[0].equals("out"))
	       	{
	       		object_id = Integer.parseInt(sTokens[1]);
	       		Log.v("C2DMReceiver", "out object_id="+object_id);
	       		if (Akkurat24Activity.aws!=null)
	       		{
		       		AkkuratObject[] object_list = Akkurat24Activity.aws.object_list;
		       		if (object_list!=null)
		       		{
		       			for (int i=0; i < object_list.length; i++)
		       			{
		       				if (object_list[i].id == object_id)
		       				{
		       	    			silent = true;
		       	        		NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		       	        		// The cancel uses the object id, the same id that notify uses
		       	        		// below, so it removes this object's notification.
		       	        		notificationManager.cancel(object_id); // cancel on out
		       					notify = false;
		                        break;
		                    }
		                }
	       			}
	       		}
	       	}	       		
	       	else
	       	{
	       		Log.v("C2DMReceiver", "received unknown msg: "+message);
            }			                        

	       // event notify handling
	       if (notify)
	       {
		       // notifiy system
		       NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);	                        
		       // show activity when notification selected
		       Intent in = new Intent(this, Akkurat24Activity.class); // the application main activity
			   // With object_id in the extras, Akkurat24Activity opens ServiceList for this object
			   // when the notification is tapped.
			   in.putExtra("object_id", object_id); 
		       PendingIntent pi = PendingIntent.getActivity(this, object_id, in, 0); // one per object: extras alone do not tell PendingIntents apart
		
		       Notification notification = new Notification(icon, tickerText, when);
		       // vibrate pattern: mute, vibe, mute, vibe, mute, vibe, 
		       long[] vibrate = new long[]{0, 100, 200, 100, 200, 100};
		       // Vibration and sound follow the user's Preferences, so Akkurat24Activity must
		       // already have created pref.
		       if (Akkurat24Activity.pref.isNotifyVibrate() && !silent)
		       {
		       		notification.vibrate = vibrate;
		       }
		       else
		       {
		       		notification.vibrate = null;
		       }
		       if (Akkurat24Activity.pref.isNotifySound() && !silent)
		       {
		      		notification.defaults |= Notification.DEFAULT_SOUND;
		       }
		       notification.ledARGB = Color.GREEN;
		       notification.ledOnMS = 300;
		       notification.ledOffMS = 1000;
		       // The light blinks green, 300 ms on and 1000 ms off, and auto-cancel removes the
		       // notification once it is tapped.
		       notification.flags |= Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
		       notification.contentIntent = pi;
		
		       notificationManager.notify(object_id, notification);
	       }
	   }
	}
}
