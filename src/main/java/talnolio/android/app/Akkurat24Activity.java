/*
 * Entry activity that builds the shared app state and sends the user onward. onCreate reads the
 * saved user and password, applies Preferences and creates one AkkuratWebService, all kept in
 * static fields so receivers and other screens reach them through this class. It then opens
 * ServiceList for an object named in the launching intent, ends at once for a boot start, or shows
 * WelcomeScreen. Login stores the credentials and runs readInit. Logout and Start open the Login
 * or ObjectList screens, so onCreate must have run first to set me, editor and aws.
 */
package talnolio.android.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.ListPreference;
import android.util.Log;

/**
 * Talnolio mobile 
 */
public class Akkurat24Activity extends Activity
{
    public static Preferences pref; // activity preferences
	public static AkkuratWebService aws;
	public static ListPreference list;
	public static Context me;
	public static SharedPreferences sp;
	public static SharedPreferences.Editor editor;
	
   /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
		Log.d("akkurat", "-----");
        Log.d("akkurat", "Akkurat24Activity created");
        
        // enable network loads
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // Network access is allowed on the main thread because onCreate calls readObject
        // synchronously below.
        StrictMode.setThreadPolicy(policy); 
        
        // init activity
        int object_id = getIntent().getIntExtra("object_id", 0);
        // object_id comes from a tapped C2DMReceiver notification and startup from BootUpReceiver;
        // 0 and false mean a normal launch.
        boolean is_startup = getIntent().getBooleanExtra("startup", false);
        me = this;
        
        // get saved preferences
        sp = getPreferences(MODE_PRIVATE);
        String user="", password="";
        if (sp!=null)
        {
	        editor = sp.edit();
	        user = sp.getString("user", "");
	        password = sp.getString("password", "");
        }
        Log.v("akkurat", "read preferences "+user);

        // load preferences
        pref = new Preferences(this);
        pref.apply();
        
        // create webservice
        aws = new AkkuratWebService(this);
        aws.sUser = user;
        aws.sPassword = password;
               
        // For a notification launch the object is fetched again so ServiceList gets its current
        // scan. scan_count is 1 when a scan exists and 0 otherwise, and this activity closes
        // behind the new screen.
        if (object_id != 0)
        {
        	AkkuratObject o = aws.readObject(object_id);
        	if (o==null)
        	{
        		Log.e("akkurat", "Akkurat24Activity onCreate: object not found: "+object_id);
        	}
        	else
        	{        	
	        	Intent in = new Intent(this, ServiceList.class);
				in.putExtra("object_id", o.id);
				in.putExtra("object_name", o.description);
				if (o.scan == null)
				{
					in.putExtra("scan_count", 0);
				}
				else
				{
					in.putExtra("scan_count", 1);
					in.putExtra("scan_employee_id", o.scan.employee_id);
					in.putExtra("scan_date", o.scan.date);
				}
				startActivity(in);
		        finish();
        	}
        }
        else if (is_startup)
        {
        	// A boot start only needs the static state set up above, so the activity ends without
        	// showing anything.
        	finish();
        }
        else
        {
        	Intent in = new Intent(me, WelcomeScreen.class);
            startActivity(in);
        }
    }
    
    public static boolean gTerminate = false;
    
    // The broadcast receiver
    public void onReceive(Context context, Intent intent)
    {
       	Log.d("akkurat", "onReceive");
    }
    
    @Override
    public void onResume()
    {
    	Log.d("akkurat", "Akkurat24Activity onResume");
    	super.onResume();
    	// Once gTerminate is true, every resume closes this activity.
    	if (gTerminate) finish();
    }
    
    @Override
    public void onDestroy()
    {
    	Log.d("akkurat", "Akkurat24Activity destroyed");
    	super.onDestroy();
    }
    
    public static String registrationId = ""; // none until C2DM registers
    
    /** Login on server. */
    public static int Login()
    {
    	// Returns -1 when onCreate has not yet created aws, otherwise 0 or the error code from
    	// readInit; credentials are saved first, so they survive a failed connect.
    	Log.v("akkurat", "Akkurat24Activity Login");
    	if (aws==null)
    	{
	   		Log.e("akkurat", "Login: aws is null");
	   		return -1;
    	}
    	if (editor!=null)
    	{
	   		editor.putString("user", aws.sUser);
	   		editor.putString("password", aws.sPassword);
	   		editor.commit();
    	}
   		int error = aws.readInit(); // connect to server
   		Log.v("akkurat", "Akkurat24Activity Login: error="+error);
   		if (error!=0)
    	{
   			return error;
    	}
   		else
    	{
   			return 0;
    	}
    }
    
	/** perform logout. */
	public static void Logout()
	{
	   	Log.v("akkurat", "Akkurat24Activity Logout");
	   	editor.putString("password", "");
    	editor.commit();
	   	aws.sPassword = "";
	   	aws.object_list = null;
	   	Intent in = new Intent(me, Login.class);
	   	me.startActivity(in);
	}
	   
	/* start activity. */
	public static void Start()
	{
	   	Log.v("akkurat", "Akkurat24Activity Start");
		Intent in = new Intent(me, ObjectList.class);
		me.startActivity(in);
	}   
}
