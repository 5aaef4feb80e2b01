/*
 * A Volley string request that sends a fixed header set taken from static fields shared by every
 * request, so those fields need values before requests are queued. Responses are parsed exactly as
 * StringRequest parses them.
 */
package com.velvetia.android.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.velvetia.android.UserPreferences;
import com.velvetia.android.common.ODKLog;

import java.util.HashMap;
import java.util.Map;

public class CustomRequest extends StringRequest
{
	private final static String TAG = "CustomRequest";
	
    /**
     * Null until assigned; getHeaders() copies them into the headers as they are.
     */
    public static String sAppBundleVersion;
    public static String sAppShorterVersion;
    public static String sUserAgent;
    public static String sAppToken;
    public static String sADID;
    public static String sIDFV;
    public static int sScreenID;    

	public CustomRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) 
	{
		super(method, url, listener, errorListener);
	}
	
	@Override
	protected Response<String> parseNetworkResponse(final NetworkResponse r)
	{
		return super.parseNetworkResponse(r);
	}
	
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError
	{
		// Builds a new map on every call, in place of Volley's defaults. The language code and
		// screen id become strings by concatenation with an empty string.
		Map<String, String> headers = new HashMap<String, String>();		
		headers.put("User-Agent", sUserAgent);
		headers.put("X-APPBUNDLEVERSION", sAppBundleVersion);
		headers.put("X-APPSHORTERVERSION", sAppShorterVersion);
		headers.put("X-APPTOKEN", sAppToken);
		headers.put("X-LANGUAGE", "" + UserPreferences.getInstance().getLanguageCode());
		headers.put("X-ADID", sADID);
		headers.put("X-IDFV", sIDFV);
		headers.put("X-SCREENID", "" + sScreenID);
		
		ODKLog.d(TAG, "========= headers info ========");
		// Logs each header but masks the app token value.
		for (Map.Entry<String,String> entry : headers.entrySet())
			ODKLog.d(TAG,  entry.getKey()+"/"+("X-APPTOKEN".equals(entry.getKey()) ? "***" : entry.getValue()));
		ODKLog.d(TAG, "========= end of headers info ========");

		return headers;
	}
}
