/*
 * Lists the objects held by the shared web-service object. The adapter is rebuilt from object_list
 * each time the list is read: in onCreate only if nothing is loaded yet, on every resume, and from
 * the refresh menu item. Tapping a row shows a progress dialog and opens ServiceList with the
 * object's id and description; scan_count is 1 when the object has a scan, in which case the
 * employee id and date are added, and 0 otherwise. onPause cancels the dialog once the next screen
 * covers this one. Back and logout both finish the activity, and back also sets the terminate
 * flag.
 */
package talnolio.android.app;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

public class ObjectList extends ListActivity {
	/**
	 * Set when a row is tapped and cleared in onPause, so a dialog never outlives the screen
	 * change.
	 */
	private ProgressDialog dProgress = null;
	private ObjectListArrayAdapter adapter = null;

	public void onCreate(Bundle savedInstanceState) {
		Log.d("akkurat","ObjectList activity started");
        super.onCreate(savedInstanceState);
        setTitle("talnolio - "+getText(R.string.objectlist_title));
        if (Akkurat24Activity.aws.object_list == null)
        	Akkurat24Activity.aws.readObjects();
        // readObjects may leave the list null; the screen then keeps its previous adapter, or none
        // at all.
        if (Akkurat24Activity.aws.object_list != null) {
            adapter = new ObjectListArrayAdapter(this, Akkurat24Activity.aws.object_list);
            setListAdapter(adapter);
        }
	}

    @Override
    protected void onResume() {
		Log.d("akkurat","ObjectList onResume");
        super.onResume();
    	Akkurat24Activity.aws.readObjects();
        if (Akkurat24Activity.aws.object_list != null) {
            adapter = new ObjectListArrayAdapter(this, Akkurat24Activity.aws.object_list);
            setListAdapter(adapter);
        }
    }

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		dProgress = ProgressDialog.show(this, null,
				getText(R.string.loading_services));
		AkkuratObject o = (AkkuratObject) getListAdapter().getItem(position);
		Intent in = new Intent(this, ServiceList.class);
		in.putExtra("object_id", o.id);
		in.putExtra("object_name", o.description);
		// With no scan, only the count is sent, and ServiceList falls back to its defaults for the
		// employee and date.
		if (o.scan == null)
			in.putExtra("scan_count", 0);
		else {
			in.putExtra("scan_count", 1);
			in.putExtra("scan_employee_id", o.scan.employee_id);
			in.putExtra("scan_date", o.scan.date);
		}
		startActivity(in);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.listmenu, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stays true for Back, so the key counts as handled after the terminate flag is set.
		boolean ret = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Akkurat24Activity.gTerminate = true;
   	  	    finish();
		} else ret = super.onKeyDown(keyCode, event);
		
		return ret;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case R.id.menuitem_refresh:
        	Akkurat24Activity.aws.readObjects();
            if (Akkurat24Activity.aws.object_list != null) {
                adapter = new ObjectListArrayAdapter(this, Akkurat24Activity.aws.object_list);
                setListAdapter(adapter);
            }
			break;
		case R.id.menuitem_settings:
			Intent in = new Intent(this, Settings.class);
			startActivity(in);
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

	public void onPause() {
		Log.d("akkurat","ObjectList activity paused");
		super.onPause();
		if (dProgress != null) {
			dProgress.cancel();
			dProgress = null;
		}
	}

	public void onDestroy(){
		Log.d("akkurat","ObjectList activity destroyed");
		super.onDestroy();
	}
}
