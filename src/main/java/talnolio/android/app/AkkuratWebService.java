/*
 * Client for the server's REST interface over HTTP with Basic authentication. Every read method
 * goes through request, which returns only the first response line, or an empty string on failure
 * with a code left in connError. Callers treat an empty reply as failure and parse anything else
 * as JSON. readInit must run first in a session: it sends device details and the push registration
 * id and reads the server version. Object and employee results are cached in object_list and the
 * employees map, which other classes read directly.
 */
package talnolio.android.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AkkuratWebService
{
    // settings
    private String sSoftware;
    /**
     * Device and software details filled by readInit and sent only with the init request.
     */
    private String sSystem;
    private String sDevice;
    private String sIMEI;
    private String sNumber;

    private String sBaseUrl = System.getProperty("akkurat.url", "https://www.service.example/rest"); // the system property points it at another server
    public String sUser;
    public String sPassword;
    private String sServerVersion = "";
    /**
     * Set by request: 0 on success, -1 for a bad URL or a connection failure, -100 when the
     * response stream could not be opened.
     */
    private int connError = 0;

    private Context context;
    public URL url;

    /**
     * Scanned objects come first, then unscanned ones; null until readObjects succeeds, and set
     * back to null by Logout.
     */
    public AkkuratObject[] object_list;
    /**
     * Filled by readEmployees and never cleared, so entries from earlier reads remain.
     */
    private HashMap<Integer, AkkuratEmployee> employees;
    /**
     * Reset at each readInit and set only when the login name is admin, in any case.
     */
    private boolean isAdmin = false;
    
    private String TAG = "AkkuratWebService";

    /** Create webservice data. */
    public AkkuratWebService(Context c)
    {
    	Log.d(TAG, "AkkuratWebService create");
    	context = c;
    	employees = new HashMap<Integer, AkkuratEmployee>();
    	object_list = null;
    }
    
    /** Is user of type admin. */
    public boolean isAdmin()
    {
    	return isAdmin;
    }

    /** Init web service. */
    public int readInit()
    {
        // Returns 0 on success, -2 when the reply is not a JSON object with a version, or
        // connError when the request failed.
        Log.d(TAG, "readInit");
        int error = 0; // no error
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        sSoftware = context.getText(R.string.app_name).toString();
    	try 
    	{
    		// If the package lookup fails, sSoftware stays the bare app name and the exception is
    		// ignored.
    		PackageInfo pi = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0);
    		sSoftware += " "+ pi.versionName;		
		} catch (Exception e) {}
        sSystem = "Android " + Build.VERSION.RELEASE;
        sDevice = Build.MODEL;
        sIMEI = tm.getDeviceId();
        sNumber = tm.getLine1Number();
        // Each value is URI-encoded into a form body; registrationId stays empty until
        // C2DMReceiver registers.
        String sData = "imei="+Uri.encode(sIMEI)+"&software="+Uri.encode(sSoftware)+"&system="+Uri.encode(sSystem)+"&device="+Uri.encode(sDevice)+"&number="+Uri.encode(sNumber)+"&c2dm_regid="+Uri.encode(Akkurat24Activity.registrationId);
        isAdmin = false;
        
        String sResponse = request("POST", "/init", sData);
        if (sResponse.length() > 0)
        {
        	Log.d(TAG, "readInit: recv="+sResponse);
        	try
	    	{
        		JSONObject jObject = new JSONObject(sResponse); 
	    		if (jObject != null)
	    		{
	    			sServerVersion = jObject.getString("version");
	       		}
	    	}
	    	catch (JSONException e)
	    	{	    		
	    		Log.e(TAG, "readVersion failure: "+e.getMessage());
	    		return -2;
	    	}
	    	Log.v(TAG, "readInit: version="+sServerVersion);
	    	// sUser must be set before this call, as Akkurat24Activity does; admin status comes
	    	// from the name alone, not from the server reply.
	    	if (sUser.equalsIgnoreCase("admin")) isAdmin = true; // assume admin if login name is admin 
        }
        else
        {
        	Log.e(TAG, "readInit failed: error="+connError);
        	error = connError;
        }
        return error;
    }
    
    /** read object list. */
    public int readObjects()
    {
    	Log.v(TAG, "AkkuratWebService readObjects");
    	String sResponse = request("GET", "/object", "");
        if (sResponse.length() == 0) return -1;
           	
   	    try
        {
   	    	JSONArray jArray = new JSONArray(sResponse); 
   	    	if (jArray != null)
   	    	{ 
   	    		// object_list is sized to the whole reply and filled through j. Scanned objects
   	    		// are written at once, while unscanned ones are parked in tmp_list at their reply
   	    		// index and appended afterwards.
   	    		object_list = new AkkuratObject[jArray.length()];
   	    		AkkuratObject[] tmp_list = new AkkuratObject[jArray.length()];
   	    		int j = 0;
   	    		for (int i = 0; i < jArray.length(); i++)
   	    		{
   	    			JSONObject jObject = jArray.getJSONObject(i);
   	    			tmp_list[i] = null;
   	    			if (jObject != null)
   	    			{
   	    				int id = Integer.parseInt(jObject.getString("object_id"));
	    				AkkuratObject aObject = new AkkuratObject(id);
	    				aObject.description = jObject.getString("description");
	    				aObject.address = jObject.getString("address");
	    				aObject.zip = jObject.getString("zip");
	    				aObject.city = jObject.getString("city");
	   					int scan_count = jObject.getInt("scan_count");
	   					if (scan_count > 0)
		    			{
	   						aObject.scan = new AkkuratScan(id, jObject.getInt("scan_employee_id"), jObject.getString("scan_date"));		    				
			    			object_list[j++] = aObject;
	   	   	    		}
	   					else
	   					{
	   						aObject.scan = null;	   	   	    		
			    			tmp_list[i] = aObject;
	   	   	    		}
    				}
	    		}
   	    		// add sorted object without scan to list 
   	    		for (int i = 0; i < jArray.length(); i++)
   	    		{
   	    			// Appending in index order keeps reply order within each group; for example,
   	    			// reply A (no scan), B (scan), C (no scan) ends as B, A, C.
   	    			if (tmp_list[i] != null)
	   	    		{
   	    				object_list[j++] = tmp_list[i];
	   	    		}
   	    		}
	    	}
	    } 
	    catch (JSONException e)
	    {
	    	Log.v(TAG, "readObjects failure: "+e.getMessage());
	    	return -1;
	    }
   	    Log.v(TAG, "AkkuratWebService readObjects: "+object_list.length);
        return 0;
    }

    /** read object. */
    public AkkuratObject readObject(int object_id)
    {
    	Log.v(TAG, "AkkuratWebService readObject: object_id="+object_id);
    	// The server answers with an array even for a single id; the first non-null element is
    	// returned, others are ignored, and an empty array gives null.
    	String sResponse = request("GET", "/object?id="+object_id, "");
        if (sResponse.length() == 0) return null;
           	
   	    try
        {
   	    	JSONArray jArray = new JSONArray(sResponse); 
   	    	if (jArray != null)
   	    	{ 
	    		for (int i = 0; i < jArray.length(); i++)
	    		{
	    			JSONObject jObject = jArray.getJSONObject(i);
	    			if (jObject != null)
	    			{
	    				int id = Integer.parseInt(jObject.getString("object_id"));
	    				AkkuratObject aObject = new AkkuratObject(id);
	    				aObject.description = jObject.getString("description");
	    				aObject.address = jObject.getString("address");
	    				aObject.zip = jObject.getString("zip");
	    				aObject.city = jObject.getString("city");
	    				int scan_count = jObject.getInt("scan_count");
   						if (scan_count > 0)
		    			{
		    				aObject.scan = new AkkuratScan(id, jObject.getInt("scan_employee_id"), jObject.getString("scan_date"));		    				
		    			}
   						else
   						{
   							aObject.scan = null;	   	   	    		
   		    			}
	    				return aObject;
	    			}
	    		}
	    	}
	    } 
	    catch (JSONException e)
	    {
	    	Log.v(TAG, "readObject failure: "+e.getMessage());
	    	return null;
	    }
        return null;
    }

    /** read service list. */
    public AkkuratService[] readServices(int object_id)
    {
    	Log.v(TAG, "AkkuratWebService readServices: object_id="+object_id);
   		AkkuratService[] service_list = null;
    	
   		Date date = new Date();
   		// start is one year before today: the year is taken as a number minus one and joined to
   		// today's -MM-dd, so a day in year Y gives (Y-1)-MM-dd.
   		int year = Integer.parseInt(DateFormat.format("yyyy", date).toString())-1;
   		String start = DateFormat.format("-MM-dd", date).toString();
   		start = year+start;
   		String params;
    	// An object_id of 0 drops the object filter and sends only the start date.
    	if (object_id != 0)
    	{
    		params = "?object_id=" + object_id + "&start="+start;
    	}
    	else
    	{
    		params = "?start="+start;
    	}
    	String sResponse = request("GET", "/service"+params, "");
    	Log.v(TAG, "sResponse="+sResponse);
        if (sResponse.length() == 0) return null;
           	
   	    try
        {
   	    	JSONArray jArray = new JSONArray(sResponse); 
   	    	if (jArray != null)
   	    	{ 
   	    		service_list = new AkkuratService[jArray.length()];
	    		for (int i = 0; i < jArray.length(); i++)
	    		{
	    			JSONObject jService = jArray.getJSONObject(i);
	    			if (jService != null)
	    			{
	    				int id = Integer.parseInt(jService.getString("service_id"));
	    				AkkuratService aService = new AkkuratService(id);
	    				aService.description = jService.getString("description");
	    				aService.date = jService.getString("date");
	    				aService.employee_id = Integer.parseInt(jService.getString("employee_id"));
	    				service_list[i] = aService;
	    			}
	    		}
	    	}
	    } 
	    catch (JSONException e)
	    {
	    	Log.v(TAG, "read services failure: "+e.getMessage());
	    	// On a JSON error the partly built array is returned, or null if the reply was not an
	    	// array; services already parsed keep their slots and the rest stay null.
	    	return service_list;
	    }
   	    Log.v(TAG, "AkkuratWebService readServices: "+service_list.length);
        return service_list;
    }

    /** read employee list. */
    public HashMap<Integer, AkkuratEmployee> readEmployees()
    {
    	Log.v(TAG, "AkkuratWebService readEmployees");
    	String sResponse = request("GET", "/employee", "");
        // The shared map is returned in every case, so a failed read yields whatever earlier reads
        // stored.
        if (sResponse.length() == 0) return employees;
           	
   	    try
        {
   	    	JSONArray jArray = new JSONArray(sResponse); 
   	    	if (jArray != null)
   	    	{ 
	    		for (int i = 0; i < jArray.length(); i++)
	    		{
	    			JSONObject jEmployee = jArray.getJSONObject(i);
	    			if (jEmployee != null)
	    			{
	    				int id = Integer.parseInt(jEmployee.getString("employee_id"));
	    				AkkuratEmployee aEmployee = new AkkuratEmployee(id);
	    				aEmployee.name = jEmployee.getString("name");
	    				// put replaces an employee with the same id, so repeated reads update
	    				// names without making duplicates.
	    				employees.put(id, aEmployee);
	    			}
	    		}
	    	}
	    } 
	    catch (JSONException e)
	    {
	    	Log.v(TAG, "readEmployees failure: "+e.getMessage());
	    	return employees;
	    }
   	    Log.v(TAG, "AkkuratWebService connect: return "+employees.size());
        return employees;
    }

    /**
     * Looks only in the cache, giving null for ids that no readEmployees call has stored.
     */
    public AkkuratEmployee getEmployeeById(int id)
    {
    	return employees.get(id);
    }
    
    /** send request to server and read the response. */
    private String request(String sMethod, String sRequest, String sData)
    {
    	// Builds the URL from sBaseUrl and sRequest, sends one request and returns the first
    	// response line, or an empty string on any failure with connError set.
    	Log.v(TAG, "AkkuratWebService request");
        HttpURLConnection urlConnection;
        
        // build request URL
        connError = 0;
        URL url;
    	try
        {
    		url = new URL(sBaseUrl + sRequest);
        }
        catch (MalformedURLException e)
        {
        	Log.e(TAG, "URL exception: "+e.getMessage());
        	connError = -1; // URL error
        	return ""; 
        }

    	Log.v(TAG, "AkkuratWebService: requesting "+url.toExternalForm());
    	
    	try 
    	{
    		urlConnection = (HttpURLConnection) url.openConnection();
    		// Connecting and reading each wait at most 5 seconds before an IOException ends the
    		// request.
    		urlConnection.setConnectTimeout(5000); 
    		urlConnection.setReadTimeout(5000); 
            urlConnection.setAllowUserInteraction(true);
            urlConnection.setDoInput(true);
            // Output must be enabled before connecting to send a POST body; other methods send no
            // body.
            if (sMethod.equals("POST")) urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod(sMethod);
          
            // build basic auth header
            String auth = Base64.encodeToString((sUser+":"+sPassword).getBytes(), Base64.DEFAULT).replaceAll("\n", "");
            // Base64.DEFAULT breaks lines and ends with a newline, which would corrupt the header,
            // so newlines are removed.
            urlConnection.setRequestProperty("Authorization", "Basic "+auth);
            
            Log.v(TAG, "openConnection");

            urlConnection.connect(); // do connect
            
            Log.v(TAG, "connect");

            // send POST data
            if (sData.length() > 0)
            {
                OutputStream out = urlConnection.getOutputStream();
                Writer writer = new OutputStreamWriter(out);
                writer.write(sData);
                writer.flush();
            } 

            // read server response
            Log.v(TAG, "input");
            // connError is set before getInputStream so that an IOException there leaves -100,
            // while earlier failures become -1 in the catch below.
            connError = -100; // request failure
            InputStream in = urlConnection.getInputStream();
            connError = 0; // no error
            Log.v(TAG, "input2");
            
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            
            Log.v(TAG, "input3");

            // Only one line is read, so every JSON reply must arrive on a single line; a reply
            // with no line gives an empty string.
            String sResponse = reader.readLine(); // only the first line is read

            if (sResponse == null) sResponse = "";
            Log.v(TAG, "recv: "+sResponse);
	        urlConnection.disconnect();
	        return sResponse;
        } 
    	catch (IOException e) 
        {
    		Log.v(TAG, "Connection failure: "+e.getMessage());
    		if (connError == 0) connError = -1; // other connection errors
            return "";
        }
    }
}
