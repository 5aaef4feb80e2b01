/*
 * Builds the GET URL by hand and parses the answer itself before calling the caller's interface;
 * the request goes on the app's shared Volley queue, tagged with its path.
 */
package com.velvetia.android.v2.model;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.velvetia.android.ApplicationController;
import com.velvetia.android.common.Information;
import com.velvetia.android.network.CustomRequest;
import com.velvetia.android.network.NetworkInterface;

import java.util.Map;

import org.json.JSONObject;

/**
 * The older stack's v2 API (network/v2: the paths under api/v1/ on the API host), written from its
 * caller (MenuMyAccountActivity's user info, which API.userInfo() also asks for): a Volley GET that,
 * like NetworkManager.get, sends the parameters and the access token in the query and answers
 * onSuccess when "result" is "success", else onFailure.
 */
public class NetworkDriver {
    public static void get(String path, Map<String, String> params, final NetworkInterface networkInterface) {
        // The base comes from a system property with a built-in default, and its trailing slash is
        // cut, so path has to start with "/".
        StringBuilder url = new StringBuilder(System.getProperty("velvetia.api.url", "https://api.streaming-service.example/").replaceAll("/$", "") + path + "?");
        if (params != null) for (Map.Entry<String, String> entry : params.entrySet()) url.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        if (Information.getInstance().getToken() != null) url.append("accessToken=").append(Information.getInstance().getToken());

        CustomRequest request = new CustomRequest(Request.Method.GET, url.toString(), r -> {
            JSONObject result = null;
            try {
                // Anything before the first "{" is skipped; with no "{" at all, the whole text is
                // parsed.
                result = new JSONObject(r.substring(Math.max(0, r.indexOf("{"))));
                if (result.getString("result").contentEquals("success")) networkInterface.onSuccess(result);
                else networkInterface.onFailure(result);
            } catch (Exception e) {
                // Parse errors and a missing "result" both land here; result is null when the text
                // was not JSON.
                networkInterface.onFailure(result);
            }
        }, networkInterface::onError);
        // Uses a 20 s timeout and no retries.
        request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ApplicationController.getInstance().addToRequestQueue(request, path);
    }
}
