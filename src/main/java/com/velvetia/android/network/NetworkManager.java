/*
 * Sends API requests through the shared Volley queue in ApplicationController and turns the
 * replies into NetworkInterface callbacks. get() and post() target the api3 base, add the access
 * token from Information when one exists, and strip any text before the first '{'. They report
 * success only when the JSON field result equals success. post() is serialized by the static
 * IsUsing flag and retries every second until the previous post finishes or is cancelled.
 * recordCW() and retriveCW() call the watch-history endpoints, and every request uses a 20-second
 * timeout with no retries.
 */
package com.velvetia.android.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvetia.android.ApplicationController;
import com.velvetia.android.common.Information;
import com.velvetia.android.common.ODKLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class NetworkManager
{
    /**
     * The base comes from the velvetia.api.url system property when it is set, otherwise the
     * built-in default, with api3 appended; get() and post() append url directly to it.
     */
    public final static String URI = System.getProperty("velvetia.api.url", "https://api2.vod-service.example/") + "api3";
    /**
     * The log tag is the simple name of Volley's Network class.
     */
    public final static String TAG = Network.class.getSimpleName();
       
    /**
     * Allows only one post() at a time; every post() response path, or cancelling the request,
     * sets it back to false.
     */
    public static boolean IsUsing = false;
    
	/**
	 * Builds the query by hand: URI + url + /index.php? followed by key=value pairs joined with &,
	 * with values not encoded. With url /list, params {a=1} and token t, the result is
	 * .../api3/list/index.php?a=1&accessToken=t. Pair order follows the map's iteration order.
	 */
	public static void get(Context c, String tag, String url, Map<String, String> params, final NetworkInterface networkInterface)
	{
		ODKLog.d(TAG, url);
        String propertyUrl = NetworkManager.URI + url + "/index.php?";
        ODKLog.d(TAG, propertyUrl);
        boolean isFirst = true;

        for (Map.Entry<String, String> entry : params.entrySet())
        {
        	if (isFirst == true)
        	{
        		isFirst = false;
        	}
        	else
        	{
        		propertyUrl += "&";
        	}
        	
        	propertyUrl += entry.getKey() + "=" + entry.getValue();
        }

        // If isFirst is still true, no params were added, so no & goes before the token.
        if (Information.getInstance().getToken() != null) {
            if (isFirst == false)
            {
                propertyUrl += "&";
            }
            propertyUrl += "accessToken=" + Information.getInstance().getToken();
        }
        
        // Masks the token value before logging.
        ODKLog.d(TAG, "url = " + propertyUrl.replaceAll("accessToken=[^&]*", "accessToken=***"));
        
        CustomRequest customRequest = new CustomRequest(Request.Method.GET, propertyUrl, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String r)
            {
            	ODKLog.v("NetworkManager", "RESULT" + r);

            	// Drops anything written before the JSON body; a reply with no '{' is parsed as it
            	// is.
            	if (r.startsWith("{") == false)
            	{
            		int index = r.indexOf("{");
            		
            		if (index >= 0)
            		{
                		ODKLog.d("NetworkManager", "Remove error message");
            			r = r.substring(index);
            			ODKLog.v("NetworkManager", "RESULT2: " + r);
            		}
            	}
            	
            	JSONObject result = null;
                // Any exception, whether from parsing, a missing result field or a callback
                // itself, ends in onFailure, which gets null if parsing never succeeded.
                try
                {
                	result = new JSONObject(r);
                	
                    if (result.getString("result").contentEquals("success"))
                    {
                    	networkInterface.onSuccess(result);
                    }
                    else
                    {
                    	networkInterface.onFailure(result);
                    }   
                }
                catch (Exception e)
                {
                	networkInterface.onFailure(result);
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {                
            	networkInterface.onError(error);
            }
        });
        
        // 20 s timeout and zero retries; with no retries, the backoff multiplier never applies.
        customRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag lets cancelRequest(tag) drop this request.
        ApplicationController.getInstance().addToRequestQueue(customRequest, tag);
    }

	/*
	 * 모든 request를 cancel
	 */
    public static void cancelAllRequests()
	{
		ODKLog.d("CW", "cancelAllRequests");

		// The filter accepts every request, and Volley calls cancel() on each one, so a pending
		// post() also clears IsUsing through its override.
		ApplicationController.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
	}
	
	/*
	 * tag에 해당하는 request를 cancel
	 */
	public static void cancelRequest(String tag)
	{
        // Volley matches tags by reference (==), so the same String object that was used when
        // queuing must be passed.
        ApplicationController.getInstance().getRequestQueue().cancelAll(tag);
	}
	
	/**
	 * Sends params as form fields, plus accessToken when a token exists and ppv_debug=y.
	 */
	public static void post(final Context c, final String tag, final String url, final JSONObject params, final NetworkInterface networkInterface)
    {
		final Handler handler;
		
		// 이전 요청이 진행 중이면 1초 후 다시 시도
		if (IsUsing == true)
		{
			// new Handler() binds to the calling thread's Looper, so post() must be called from a
			// thread that has one.
			handler = new Handler();
			handler.postDelayed(new Runnable()
			{
				public void run()
				{
			        post(c, tag, url, params, networkInterface);					
				}
			}, 1000);
			
			return;
		}
		
		IsUsing = true;
	
		ODKLog.d(TAG, url);
        String propertyUrl = NetworkManager.URI + url;
        
        // /login becomes .../api3/login/, while a url that already holds ? is used unchanged.
        if (propertyUrl.contains("?") == false)
        {
        	propertyUrl += "/";
        }

        ODKLog.d(TAG, propertyUrl);
        ODKLog.d(TAG, params.toString());
        
        CustomRequest customRequest = new CustomRequest(Request.Method.POST, propertyUrl, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String r)
            {
            	ODKLog.v("NetworkManager", "RESULT" + r);
            	// Tracks whether a JSON body was found. Unlike get(), a body with no '{' skips
            	// parsing and reports an empty object.
            	boolean result = r.startsWith("{");
            	
            	if (result == false)
            	{
            		int index = r.indexOf("{");
            		
            		if (index >= 0)
            		{
                		ODKLog.d("NetworkManager", "Remove error message");
            			r = r.substring(index);
            			ODKLog.v("NetworkManager", "RESULT2: " + r);
            			result = true;
            		}
            	}

            	if (result == false)
            	{
                	ODKLog.v("NetworkManager", "Message Failure: " + r);
                	IsUsing = false;
                	networkInterface.onFailure(new JSONObject());
            		return;
            	}
            	
            	JSONObject ret = null;
                try
                {
                	ret = new JSONObject(r);
                	
                    // Any exception from parsing, a missing result field or a callback falls to
                    // onFailure, which gets null if parsing failed.
                    if (ret.getString("result").contentEquals("success"))
                    {
                    	networkInterface.onSuccess(ret);
                    }
                    else
                    {
                    	networkInterface.onFailure(ret);
                    }   
                }
                catch (Exception e)
                {
                	networkInterface.onFailure(ret);
                }

                // Cleared only after the callbacks return, so a post() started inside onSuccess or
                // onFailure waits at least one retry cycle.
                IsUsing = false;
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
            	// Logging is wrapped so that a logging failure cannot skip onError and the flag
            	// reset below.
            	try
            	{
            		error.printStackTrace();
                	ODKLog.e(TAG, "Error: " + error.getMessage());
            	}
            	catch (Exception e)
            	{
            		e.printStackTrace();
            	}
            
            	networkInterface.onError(error);
                IsUsing = false;
            }
        })
        {
            @Override
            protected Map<String,String> getParams()
            {
                // Called by Volley when it builds the body; the token and ppv_debug=y are added to
                // the flattened params on each call.
                Map<String,String> map = ParameterEncoder.JsonToMap(params);

                if (Information.getInstance().getToken() != null) {
                    map.put("accessToken", Information.getInstance().getToken());
                }
                map.put("ppv_debug", "y");
                
                ODKLog.d(TAG, "Params: " + map.toString().replaceAll("accessToken=[^,}]*", "accessToken=***"));
                
                return map;
            }

            @Override
            public void cancel()
            {
                // Only the first cancel clears the flag; later cancel() calls on this request
                // leave IsUsing alone.
                if (!isCanceled()) IsUsing = false;
                super.cancel();
            }
        };

        customRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ApplicationController.getInstance().addToRequestQueue(customRequest, tag);
    }

	/**
	 * Reports a watch position as URL-encoded GET query values; a null argument appears as the
	 * text null. The reply is only logged, and the tag ucw lets cancelRequest drop the request.
	 */
	public static void recordCW(String guid, String catID, String postID, String lastWatchedPosition, String durationFromPlayer)
    {
		String url = String.format(Locale.US, System.getProperty("velvetia.api.url", "https://external.vod-service.example/") + "watch_history/ucw.php?guid=%s&cat_id=%s&post_id=%s&last_watched_position=%s&duration_from_player=%s",
				encodeQueryValue(guid), encodeQueryValue(catID), encodeQueryValue(postID), encodeQueryValue(lastWatchedPosition), encodeQueryValue(durationFromPlayer));
		
		ODKLog.d("CW", "REQUEST recordCW = " + url);

		CustomRequest customRequest = new CustomRequest(Request.Method.GET, url,
				response -> ODKLog.d("CW", "recordCW Response = " + response),
				error -> ODKLog.d("CW", "recordCW Error = " + error));
		customRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		ApplicationController.getInstance().addToRequestQueue(customRequest, "ucw");
    }
	
	/**
	 * Fetches watch history for guid with filter=1. Success is judged by the status field, not
	 * result as in get(). A null networkInterface is allowed, and then the reply is only logged.
	 */
	public static void retriveCW(String guid, final NetworkInterface networkInterface)
    {
		String url = String.format(Locale.US, System.getProperty("velvetia.api.url", "https://external.vod-service.example/") + "watch_history/gcw.php?guid=%s&filter=1", encodeQueryValue(guid));
		
		ODKLog.d("CW", "REQUEST retriveCW = " + url);
		
        CustomRequest customRequest = new CustomRequest(Request.Method.GET, url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String r)
            {
            	ODKLog.v("CW", "retriveCW Response = " + r);
            	
            	if (networkInterface == null)
            	{
            		return;
            	}

            	if (r.startsWith("{") == false)
            	{
            		int index = r.indexOf("{");
            		
            		if (index >= 0)
            		{
                		ODKLog.d("NetworkManager", "Remove error message");
            			r = r.substring(index);
            			ODKLog.v("NetworkManager", "RESULT2: " + r);
            		}
            	}
            	
            	JSONObject result = null;
                try
                {
                	result = new JSONObject(r);
                	
                    if (result.getString("status").contentEquals("success"))
                    {
                    	networkInterface.onSuccess(result);
                    }
                    else
                    {
                    	networkInterface.onFailure(result);
                    }   
                }
                catch (Exception e)
                {
                	networkInterface.onFailure(result);
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
            	ODKLog.v("CW", "retriveCW Error = " + error);

            	if (networkInterface == null)
            	{
            		return;
            	}
            	
            	networkInterface.onError(error);
            }
        });
        
        customRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ApplicationController.getInstance().addToRequestQueue(customRequest, "gcw");
    }
	
	/**
	 * Form-encodes in UTF-8, so a b&c becomes a+b%26c, and null stays null. Every Java platform
	 * supports UTF-8, so the catch branch is not reached.
	 */
	private static String encodeQueryValue(String value)
	{
		if (value == null)
		{
			return null;
		}

		try
		{
			return URLEncoder.encode(value, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			return value;
		}
	}

	/**
	 * Formats package/versionName.versionCode (model; Android release(sdk); os.arch; VM version);
	 * for example, versionName 2.1 and versionCode 57 give .../2.1.57 (...). Any exception, such
	 * as a missing package, yields an empty string.
	 */
	public static String GetUserAgentString(Context context)
	{
		String userAgent = "";
		
		try
		{
			String pkgName = context.getPackageName();
			PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(pkgName, 0);

			userAgent = String.format(Locale.US, "%s/%s.%d (%s; Android %s(%d); %s; %s)",
					pkgName, pkgInfo.versionName, pkgInfo.versionCode,
					Build.MODEL, Build.VERSION.RELEASE, Build.VERSION.SDK_INT,
					System.getProperty("os.arch"),
					System.getProperty("java.vm.version"));		
		}
		catch (Exception ignored)
		{

		}
		
		return userAgent;
	}
}
