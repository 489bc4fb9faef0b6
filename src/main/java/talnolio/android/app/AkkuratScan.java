/*
 * Holds a scan of an object as sent by the server: the employee id and the date text, unparsed.
 */
package talnolio.android.app;

/**
 * Talnolio object scan.
 */
public class AkkuratScan
{
	public AkkuratScan(int in_object_id, int in_employee_id, String in_date)
	{
		object_id = in_object_id;
		employee_id = in_employee_id;
		date = in_date;
	}
	
	/** employee id. */
	public int employee_id;
	
	/** object id. */
	public int object_id;
	
	/** scan date. */
	public String date;
}
