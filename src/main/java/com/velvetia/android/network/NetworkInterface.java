/*
 * Callbacks for NetworkManager requests; onFailure may receive null or an empty object.
 */
package com.velvetia.android.network;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface NetworkInterface 
{
	void	onSuccess(final JSONObject result);
	void	onFailure(final JSONObject result);
	void	onError(final VolleyError error);
}
