/*
 * Builds one row per AkkuratObject. It uses the open-row layout when the object has a scan and the
 * plain layout otherwise, then fills in the description and the address line. Every call inflates
 * a new view, so convertView is never reused.
 */
package talnolio.android.app;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class ObjectListArrayAdapter extends ArrayAdapter<AkkuratObject> {
	private final Activity context;
	private final AkkuratObject[] objects;

	public ObjectListArrayAdapter(Activity context, AkkuratObject[] objects) {
		super(context, R.layout.objectrowlayout, objects);
		this.context = context;
		this.objects = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = context.getLayoutInflater();
		
		View rowView;
		
		if (objects[position].scan != null)
			rowView = inflater.inflate(R.layout.objectrowlayoutopen, null, true);
		else
			rowView = inflater.inflate(R.layout.objectrowlayout, null, true);
		
		TextView textView = (TextView) rowView.findViewById(R.id.description);
		textView.setText(objects[position].description);
		// The id becomes position plus 555, so row 2 gets 557 and each description view differs by
		// row after the lookup above.
		textView.setId(position+555);
		TextView textView2 = (TextView) rowView.findViewById(R.id.address);
		// The address line has the form "address, zip city".
		textView2.setText(objects[position].address +", "+objects[position].zip+" "+objects[position].city);
		return rowView;
	}
}
