/*
 * Shows the services of one object chosen in ObjectList. The header depends on the scan extras: no
 * scan gives the plain layout, while a scan gives the open layout, and for admins that layout also
 * shows the scanning employee's name and time. Services are read on create and again on each
 * resume, and the adapter is rebuilt each time. Refresh shows a progress dialog and starts a
 * one-shot timer; its onFinish reads the object and its services again, rebuilds the header and
 * list, and then cancels the dialog.
 */
package talnolio.android.app;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ServiceList extends ListActivity {
	private AkkuratService[] service_list;
	/**
	 * Comes from the extras, or is 0 without them; resume and refresh both reuse it.
	 */
	private int object_id;
	private int scan_count;
	private ProgressDialog dProgress = null;
	private ServiceListArrayAdapter adapter = null;

	public void onCreate(Bundle savedInstanceState) {
		Log.d("akkurat","ServiceList activity started: " + Akkurat24Activity.aws.isAdmin());
        super.onCreate(savedInstanceState);
		object_id = 0;
		scan_count = 0;
		String object_name = "";
		int scan_employee_id = 0;
		String scan_date = "";
		
		// Without extras the defaults leave id 0, an empty name and no scan.
		Bundle extras = getIntent().getExtras(); 
		if (extras != null) {
			object_id = extras.getInt("object_id");
			object_name = extras.getString("object_name");
			scan_count = extras.getInt("scan_count");
			scan_employee_id = extras.getInt("scan_employee_id");
			scan_date = extras.getString("scan_date");
		}
		AkkuratWebService aws = Akkurat24Activity.aws;
		// Employees are loaded before the header and rows are built, because both look up names by
		// employee id.
		aws.readEmployees();
		RefreshView(object_name, scan_count, scan_employee_id, scan_date);
        setTitle("talnolio - "+getText(R.string.servicelist_title));
        service_list = aws.readServices(object_id);
        Log.v("akkurat","ServiceList service_list="+service_list);
        if (service_list != null) {
            adapter = new ServiceListArrayAdapter(this, service_list);
            setListAdapter(adapter);
        }
	}

	@Override
	public void onResume() {
		Log.v("akkurat","ServiceList onResume");
		super.onResume();
		Akkurat24Activity.aws.readEmployees();
        service_list = Akkurat24Activity.aws.readServices(this.object_id);
        if (service_list != null) {
            adapter = new ServiceListArrayAdapter(this, service_list);
            setListAdapter(adapter);
        }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.listmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case R.id.menuitem_refresh:
			Log.d("akkurat","refresh");
			dProgress = ProgressDialog.show(this, null, getText(R.string.loading_services));
			// A 1 ms countdown makes onFinish run from the message queue after this handler
			// returns, so the dialog can appear before the reads start.
			final ServiceListCountDownTimer timer = new ServiceListCountDownTimer(1, 1000);
			timer.start();
			break;
		case R.id.menuitem_logout:
			Akkurat24Activity.Logout();
			finish();
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		
		// Back only finishes this screen, without the terminate flag, so the object list shows
		// again.
		if (keyCode == KeyEvent.KEYCODE_BACK)
    		finish();
		else ret = super.onKeyDown(keyCode, event);
		
		return ret;
	}
	
	public void onDestroy(){
		Log.d("akkurat","ServiceList activity destroyed");
		super.onDestroy();
	}
	
	/**
	 * Calls setContentView on every run, which replaces the whole header. The name and time are
	 * filled only for an admin, with a scan, whose employee is known.
	 */
	private void RefreshView(String object_name, int scan_count, int scan_employee_id, String scan_date) {
		if (scan_count > 0) {
			if (Akkurat24Activity.aws.isAdmin())
				setContentView(R.layout.serviceopen_admin);
			else setContentView(R.layout.serviceopen);
		} else setContentView(R.layout.service);
		TextView v = (TextView) findViewById(R.id.object);
		v.setText(object_name);
		AkkuratWebService aws = Akkurat24Activity.aws;
		aws.readEmployees();
		if ((scan_count > 0) && (Akkurat24Activity.aws.isAdmin())) {
			AkkuratEmployee e = Akkurat24Activity.aws.getEmployeeById(scan_employee_id);
			if (e != null) {
				v = (TextView) findViewById(R.id.employee_name);
				v.setText(e.name);
				Log.v("akkurat","employee present: "+e.name);
				// Only hours and minutes are shown; a scan at 07:05:30 becomes "seit 07:05". If
				// parsing fails, the time field is left as it is.
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					Date d = df.parse(scan_date);
					String date =  String.format("%02d:%02d", d.getHours(), d.getMinutes());
					v = (TextView) findViewById(R.id.scan_date);
					v.setText("seit "+date);
				} catch (Exception ex) {};
			}
		}
	}
	
	private class ServiceListCountDownTimer extends CountDownTimer {
		public ServiceListCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
	        // The header is rebuilt from the object, and the list from the services read again.
	        service_list = Akkurat24Activity.aws.readServices(ServiceList.this.object_id);
			Log.v("akkurat","ServiceList refresh object_id="+ServiceList.this.object_id);
			AkkuratObject o = Akkurat24Activity.aws.readObject(ServiceList.this.object_id);
	        if (o != null) {
				Log.v("akkurat","ServiceList object="+o.id);
	        	// A missing scan is passed as count 0; otherwise count 1 is passed with the scan's
	        	// employee and date, just as ObjectList sends them.
	        	if (o.scan == null)
	    			ServiceList.this.RefreshView(o.description,0,0,"");
	        	else ServiceList.this.RefreshView(o.description, 1, o.scan.employee_id, o.scan.date);
	        }
	        if (service_list != null) {
	            adapter = new ServiceListArrayAdapter(ServiceList.this, service_list);
	            setListAdapter(adapter);
	        }
			// The dialog is cancelled last, after both the header and the list are rebuilt.
			if (ServiceList.this.dProgress != null) {
				ServiceList.this.dProgress.cancel();
				ServiceList.this.dProgress = null;
			}
		}
	}
}
