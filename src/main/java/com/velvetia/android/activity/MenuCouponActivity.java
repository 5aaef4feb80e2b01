/*
 * Lets the user type a coupon code and post it to the server, then shows any message the server
 * returns in a dialog. A tap on the redeem button reads the text field and hands it to redeem,
 * which skips blank input and posts a JSON body with a single "coupon" field to "/user/coupon".
 * The success, failure and error callbacks all look for an "errorMessage" string, show it through
 * showChangeMessage and then set the redeem button enabled. Each callback first returns if the
 * activity is finishing.
 */
package com.velvetia.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvetia.android.R;
import com.velvetia.android.common.SwipeActivity;
import com.velvetia.android.model.AlertDialogHelper;
import com.velvetia.android.model.SafeJSONObject;
import com.velvetia.android.network.NetworkInterface;
import com.velvetia.android.network.NetworkManager;
import com.velvetia.android.utils.AnalyticLog;
import com.velvetia.android.utils.Utils;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class MenuCouponActivity extends SwipeActivity {

	/**
	 * Passed to NetworkManager.post as the request tag.
	 */
	private static final String TAG = "MenuCouponActivity";

	EditText mEditCoupon;
	Button mButtonRedeem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_coupon);
		getSupportActionBar().hide();
		
		AnalyticLog.getInstance().trackScreenName(this, "Coupon");
		mEditCoupon = (EditText)findViewById(R.id.edit_coupon_code);
		mButtonRedeem = (Button)findViewById(R.id.button_redeem);
		mButtonRedeem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				redeem(mEditCoupon.getText().toString());
			}
		});
	}
	
	private void redeem(String coupon){
		// A null or empty code returns before any request or dialog, so tapping redeem on an empty
		// field does nothing.
		if(null == coupon || coupon.isEmpty()){
			return;
		}
		
		SafeJSONObject data = new SafeJSONObject();
		data.put("coupon", coupon);
		
		NetworkManager.post(MenuCouponActivity.this, TAG, "/user/coupon", data, new NetworkInterface() {

			@Override
			public void onSuccess(JSONObject data) {
				// Returning here keeps a dialog from being built on an activity that is already
				// closing.
				if (isFinishing()) {
					return;
				}
				// The message stays empty when the response has no "errorMessage" or reading it
				// throws, so the dialog then has an empty body.
				String message = "";
				if (data.has("errorMessage")) {
					try {
						message = data.getString("errorMessage");
					} catch (Exception e) {
						message = "";
						e.printStackTrace();
					}
				}
				showChangeMessage("", message);
				mButtonRedeem.setEnabled(true);
			}

			@Override
			public void onFailure(JSONObject data) {
				if (isFinishing()) {
					return;
				}
				String message = "";
				if (data.has("errorMessage")) {
					try {
						message = data.getString("errorMessage");
					} catch (Exception e) {
						message = "";
						e.printStackTrace();
					}
				}
				showChangeMessage("", message);
				mButtonRedeem.setEnabled(true);
			}

			@Override
			public void onError(VolleyError error) {
				if (isFinishing()) {
					return;
				}
				// The raw response body is decoded as UTF-8 and then parsed with Gson. When there
				// is no response body, or it is not a JSON object, message stays empty.
				String errorAsString = "";
				String message = "";
				if (null != error && null != error.networkResponse && null!= error.networkResponse.data) {
					try {
						errorAsString = new String(error.networkResponse.data, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if (!errorAsString.isEmpty()) {
					try {
						JsonParser parser = new JsonParser();
						JsonObject json = parser.parse(errorAsString).getAsJsonObject();
						if ( json.has("errorMessage") ) {
							message = json.get("errorMessage").getAsString();
						}
					} catch (Exception e){
						e.printStackTrace();
					}
				}
				showChangeMessage("", message);
				mButtonRedeem.setEnabled(true);
			}
		});
	}
	
	/**
	 * The text1 and text2 arguments go to AlertDialogHelper along with the close label from a
	 * string resource and an empty string. Callers here always pass an empty text1.
	 */
	private void showChangeMessage(String text1, String text2){
		Utils.alertBuild(this, new AlertDialogHelper(text1, text2, getResources().getText(R.string.authentication_alert_empty_fields_close), "")).show();
	}
}
