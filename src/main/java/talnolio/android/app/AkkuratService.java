/*
 * One service record built by readServices, which leaves object_id unset, so it stays 0 there.
 */
package talnolio.android.app;

/**
 * Talnolio Service.
 */
public class AkkuratService
{
	public AkkuratService(int in_id)
	{
		id = in_id;
	}
	
	/** service id. */
	public int id;
	
	/** service description. */
	public String description;
	
	/** service date. */
	public String date;
	
	/** employee who did service. */
	public int employee_id;
	
	/** object id. */
	public int object_id;
}
