/*
 * Shows a login dialog over the welcome layout, prefilled from the user and password held on the
 * shared web-service object. On confirm it stores the entries back there and calls the static
 * login routine. A result of 0 starts the main flow, -100 reports bad credentials, and any other
 * value reports a connection failure; both failure cases relaunch this activity so the user can
 * retry. Cancel sets the global terminate flag, and each button finishes this activity.
 */
package talnolio.android.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class Login extends Activity {

	public void onCreate(Bundle savedInstanceState) {
		Log.d("akkurat","Login activity started");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		// The form is inflated with no parent because it becomes the dialog's view, not the
		// activity's content.
		final View textEntryView = getLayoutInflater().inflate(R.layout.login, null);
		final EditText userInput = (EditText)textEntryView.findViewById(R.id.login_user);
		final EditText passwordInput = (EditText)textEntryView.findViewById(R.id.login_password);
		
		// Prefilling and password focus happen only when a user name is stored, so the user only
		// has to type the password; a stored password is copied only if it is non-empty.
		if (Akkurat24Activity.aws.sUser.length() > 0) {
			userInput.setText(Akkurat24Activity.aws.sUser);
			if (Akkurat24Activity.aws.sPassword.length() > 0)
				passwordInput.setText(Akkurat24Activity.aws.sPassword);
			passwordInput.requestFocus();
		}

	    AlertDialog.Builder alert = new AlertDialog.Builder(this);
	    alert.setTitle(R.string.login_title);
	    alert.setView(textEntryView);
	    
	    alert.setPositiveButton("Login", new DialogInterface.OnClickListener() {
	      public void onClick(DialogInterface dialog, int whichButton) {
	    	Log.v("akkurat","onClick new");
	    	Log.v("akkurat","user="+userInput.getText());
	    	// Login() takes no arguments, so the entered credentials must be on the shared object
	    	// before it is called.
	    	Akkurat24Activity.aws.sUser = userInput.getText().toString();
	    	Akkurat24Activity.aws.sPassword = passwordInput.getText().toString();
	    	int ret = Akkurat24Activity.Login(); // call login
	    	switch (ret) {
	    	case 0:
	  			Akkurat24Activity.Start(); // login ok
	  	    	break;
	    	case -100: {
	    		Toast.makeText(Login.this, getText(R.string.login_error_auth), Toast.LENGTH_SHORT).show();
				// The retry screen is started from the main activity instance because this one
				// finishes right after the switch.
				Intent in = new Intent(Akkurat24Activity.me, Login.class);
				Akkurat24Activity.me.startActivity(in);
				break; // wrong user id or password
	    	}
	    	default: {
	    		Toast.makeText(Login.this, getText(R.string.login_error_conn), Toast.LENGTH_SHORT).show();
				Intent in = new Intent(Akkurat24Activity.me, Login.class);
				Akkurat24Activity.me.startActivity(in);
				break; // no connection to server
	    	}
	    	}
	  		// Runs for every result, so this dialog activity never stays beneath a relaunched
	  		// copy.
	  		finish();
	      }
	    });

	    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	      public void onClick(DialogInterface dialog, int whichButton) {
	    	  Akkurat24Activity.gTerminate = true;
	  		 finish();
	      }
	    });

	    alert.show();
	}
	
	@Override
	public void onResume() {
		Log.d("akkurat","Login onResume");
		super.onResume();
	}
	
	public void onDestroy(){
		Log.d("akkurat","Login destroyed");
		super.onDestroy();
	}
}
