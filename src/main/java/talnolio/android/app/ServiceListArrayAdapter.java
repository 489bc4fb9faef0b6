/*
 * Builds one row per AkkuratService, showing its description, its date relative to now and the
 * name of the employee looked up through the shared web service. Every call inflates a new row
 * view.
 */
package talnolio.android.app;

import android.app.Activity;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ServiceListArrayAdapter extends ArrayAdapter<AkkuratService> {
	private final Activity context;
	private final AkkuratService[] services;

	public ServiceListArrayAdapter(Activity context, AkkuratService[] services) {
		super(context, R.layout.servicerowlayout, services);
		this.context = context;
		this.services = services;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = context.getLayoutInflater();
		View rowView = inflater.inflate(R.layout.servicerowlayout, null, true);
		TextView textView = (TextView) rowView.findViewById(R.id.description);
		textView.setText(services[position].description);
		TextView textView2 = (TextView) rowView.findViewById(R.id.date);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d;
		// If the date does not parse, the row returns with only the description filled; the date
		// and employee fields keep their layout text.
		try {
			d = df.parse(services[position].date);
		} catch (Exception ex) {
			return rowView;
		};
	    // Times are rounded to the minute; those within the past week are shown as relative spans,
	    // and older ones as a full date and time.
	    String date = (String) DateUtils.getRelativeDateTimeString(getContext(), d.getTime(), DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0);
	    textView2.setText(date);
		TextView textView3 = (TextView) rowView.findViewById(R.id.employee);
		AkkuratEmployee aEmployee = Akkurat24Activity.aws.getEmployeeById(services[position].employee_id);
		// An unknown employee id leaves the field empty.
		String employee = "";
		if (aEmployee != null)
			employee = aEmployee.name; 
		textView3.setText(employee);
		return rowView;
	}
}
