/*
 * Data holder for one employee, keyed by id in the web service's employee map.
 */
package talnolio.android.app;

/** class AkkuratEmployee. */
public class AkkuratEmployee
{
	public AkkuratEmployee(int in_id)
	{
		id = in_id;
	}	
	
	/** unique id. */
	public int id;
	
	/** employee name. */
	public String name;
}
