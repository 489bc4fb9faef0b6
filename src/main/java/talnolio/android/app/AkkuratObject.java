/*
 * Data holder for one object read from the server; scan is null when the object has no scan.
 */
package talnolio.android.app;

/** class AkkuratObject. */
public class AkkuratObject
{
	public AkkuratObject(int in_id)
	{
		id = in_id;
	}	
	
	/** unique id. */
	public int id;
	
	/** object description. */
	public String description;
	
	/** object address. */
	public String address;
	
	/** object city. */
	public String city;
	
	/** object zip. */
	public String zip;
	
	/** scan status. */
	public AkkuratScan scan;
}
