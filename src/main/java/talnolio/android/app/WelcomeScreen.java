/*
 * Shows a startup screen that, unless started with the "show_only" extra, logs in and reads
 * objects on a background task while a label shows stage messages followed by a growing row of
 * dots. The timer adds the dots, and the task replaces the label text at each stage, so the dots
 * start again after each new message. On success it starts the main flow and closes; otherwise it
 * opens the Login activity. Back sets Akkurat24Activity.gTerminate and closes, and onDestroy
 * cancels whatever timer or task is still running.
 */
package talnolio.android.app;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

public class WelcomeScreen extends Activity
{
	private TextView vProgress;
	private String sProgress;

	private CountDownTimer timer = null;
	private AsyncTask<String, Integer, Integer> at = null;

	private String TAG = "WelcomeScreen";
	
    public void onCreate(Bundle savedInstanceState)
    {
    	Log.d(TAG, "WelcomeScreen onCreate");
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.welcome);
        
        String action = getIntent().getStringExtra("action");
        // A missing extra gives null and leads to normal startup; the match ignores case.
        if (action != null && action.equalsIgnoreCase("show_only")) {
        	View v = findViewById(R.id.welcome);
        	v.setOnTouchListener(myOnTouchListener);
			}
        else {
          sProgress = "Initializing...";
          vProgress = (TextView)findViewById(R.id.progress);
          vProgress.setText(sProgress);
          
          // 10000 ms at 100 ms ticks adds about 100 dots at most, after which the label stays as
          // it is.
          timer = new WelcomeCountDownTimer(10000, 100);
			timer.start();
			at = (new makeConnection()).execute();
        }
    }

   
  	public void onResume() {
    	Log.d(TAG, "WelcomeScreen onResume");
    	super.onResume();
   	}

    public boolean onKeyDown(int keyCode, KeyEvent event) {

	    switch(keyCode)
	    {
	       case KeyEvent.KEYCODE_BACK:
	          Akkurat24Activity.gTerminate = true;
	          finish();
	       break;
		    default:
		       return super.onKeyDown(keyCode, event);
	    }
	    return true;
	}
    
    public void onDestroy() {
    	Log.d(TAG, "onDestroy");
    	if (timer != null)
    		timer.cancel();
    	// Both checks of isCancelled in doInBackground then return -100.
    	if (at != null)
    		at.cancel(true);
			super.onDestroy();
   	}

    public class WelcomeCountDownTimer extends CountDownTimer{
    	public WelcomeCountDownTimer(long millisInFuture, long countDownInterval){
    		super(millisInFuture, countDownInterval);
    	}
    		
    	@Override
    	public void onTick(long millisUntilFinished){
    		// The timer and onProgressUpdate share sProgress; both run on the main thread.
    		sProgress += ".";
    		vProgress.setText(sProgress);
    	}
    	@Override
    	public void onFinish(){
    		// Clearing the field keeps onDestroy from cancelling a timer that has already
    		// finished.
    		timer = null;
    	}
    }

    private class makeConnection extends AsyncTask<String, Integer, Integer> {
	     protected Integer doInBackground(String... params) {
	    	 Log.v(TAG,"makeConnection: doInBackground");
	    	 publishProgress(1);
	    	 
	    	 // A result of 0 goes on to read objects and gives 0, -100 gives -2, and any other
	    	 // value gives -1.
	    	 int res = Akkurat24Activity.Login();
	    	 if (isCancelled()) return -100;
				switch (res) {
					case 0:
			    	 publishProgress(2);
			    	 Akkurat24Activity.aws.readObjects();
			    	 if (isCancelled()) return -100;
			    	 publishProgress(3);
			    	 Log.v(TAG,"makeConnection: background task finished");
						return 0;
					case -100:
						return -2;
					default:
						return -1;
				}
	     }

	     protected void onProgressUpdate(Integer... stage) {
	    	 Log.v(TAG,"makeConnection: stage=" + stage[0]);
	    	 switch (stage[0]) {
	    		 case 1:
	    			 sProgress = "Connecting...";
	    			 vProgress.setText(sProgress);
	    			 break;
	    		 case 2:
	    			 sProgress = "Reading Objects...";
	    			 vProgress.setText(sProgress);
	    			 break;
	    		 case 3:
	    			 sProgress = "Done";
	    			 vProgress.setText(sProgress);
	    			 break;
	    		 default:
	    			 break;
	    	 }
	     }

	     protected void onPostExecute(Integer result) {
	    	 Log.v(TAG,"onPostExecute: result=" + result);
	    	 // Clearing the field keeps onDestroy from cancelling a task that has already
	    	 // finished.
	    	 at = null;
	    	 switch (result) {
		    	 case 0:
		    			Akkurat24Activity.Start();
		    			finish();
		    			return;
		    	 case -1:
		    			// With no break, -1 shows the toast and then falls through to open Login;
		    			// -2 and -100 open Login without a toast.
		    			Toast.makeText(WelcomeScreen.this, getText(R.string.login_error_conn), Toast.LENGTH_SHORT).show();
	    		 default:
	    			 /* Error: Call Login Activity */
	    			 Intent in = new Intent(WelcomeScreen.this, Login.class);
	    			 startActivity(in);
	    			 finish();
	    	 }
	     }
	 }

	  private View.OnTouchListener myOnTouchListener = new View.OnTouchListener() {
	    @Override
	    public boolean onTouch ( View v, MotionEvent event ) {
      	// Any touch event, including the first press, closes the screen.
      	finish();
	    	return true;
	    }
	};
}
