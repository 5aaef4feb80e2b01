/*
 * Shows a two-entry language list, English with code 1 and Korean with code 0, and switches the
 * app language when an entry is tapped. A tap maps the entry's tag to a locale string and code. It
 * stores the code in UserPreferences, sets the default Locale and the base context's resource
 * configuration, and tells AnalyticLog. It then posts the code to "/device/language". On success
 * MainActivity is started in a cleared task. On failure or error, restoreLanguage is given the
 * code that was stored before the tap.
 */
package com.velvetia.android.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.velvetia.android.R;
import com.velvetia.android.UserPreferences;
import com.velvetia.android.common.SwipeActivity;
import com.velvetia.android.listadapter.MyAccountMenuAdapter;
import com.velvetia.android.listadapter.MyAccountMenuAdapter.DataItem;
import com.velvetia.android.model.SafeJSONObject;
import com.velvetia.android.network.NetworkInterface;
import com.velvetia.android.network.NetworkManager;
import com.velvetia.android.utils.AnalyticLog;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class MenuLanguageSelectionActivity extends SwipeActivity {

	ListView mListLanguage;
	
	/**
	 * The click handler indexes this list by position, so it must keep the same order as the list
	 * given to the adapter.
	 */
	ArrayList<DataItem> mData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_language_selection);
		getSupportActionBar().hide();

		AnalyticLog.getInstance().trackScreenName(this, "Language2");
		mData = new ArrayList<DataItem>();
		DataItem item;
		int language = UserPreferences.getInstance().getLanguageCode();
		
		// The third argument is true only for the entry whose code equals the stored language
		// code.
		item = new DataItem("English", false, language == 1, 1);
		mData.add(item);

		item = new DataItem("한국어", false, language == 0, 0);
		mData.add(item);
	
		MyAccountMenuAdapter adapter = new MyAccountMenuAdapter(MenuLanguageSelectionActivity.this, R.layout.menu_item, mData);
		mListLanguage = (ListView)findViewById(R.id.list_language);
		mListLanguage.setAdapter(adapter);
		mListLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				DataItem item = mData.get(position);
				// The tag picks the values, for example English's tag 1 gives "en" and 1. A tag
				// outside 0 to 3 leaves -1 and an empty locale string, and these are stored and
				// applied as they are.
				int language = -1;
				String strLocale = "";
				if(item.mTag == 1){
					strLocale = "en";
					language = 1;
				}else if(item.mTag == 0){
					strLocale = "ko";
					language = 0;
				}else if(item.mTag == 2){
					strLocale = "za";
					language = 2;
				}else if(item.mTag == 3){
					strLocale = "zh";
					language = 3;
				}
				// The preference and locale are changed before the request; a failed post puts the
				// previous language back.
				final int previousLanguage = UserPreferences.getInstance().getLanguageCode();
				UserPreferences.getInstance().setLanguageCode(language);
				Locale locale = new Locale(strLocale);
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				// Only the base context's resources are updated, so views already on screen keep
				// their text until the activity stack is rebuilt.
				getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics()); 
				AnalyticLog.getInstance().setLanguage(UserPreferences.getInstance().getLanguageCode());
				
				// The body holds just the numeric code, e.g. {"language": 1} for English.
				SafeJSONObject data = new SafeJSONObject();
				try{
					data.put("language", language);
				}catch(Exception e){
					e.printStackTrace();
				}
				
				NetworkManager.post(MenuLanguageSelectionActivity.this, "MenuLanguageSelectionActivity", "/device/language", data, new NetworkInterface() {
					
					@Override
					public void onSuccess(JSONObject data) {
						// Restart the app from the main screen so the new locale applies everywhere
						Intent intent = new Intent(MenuLanguageSelectionActivity.this, MainActivity.class);
					    // CLEAR_TASK together with NEW_TASK removes every activity in the task,
					    // this one included, so MainActivity becomes the only one and each screen
					    // is recreated.
					    intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TASK |
					                  Intent.FLAG_ACTIVITY_NEW_TASK);
					    startActivity(intent);
					    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}
					
					@Override
					public void onError(VolleyError error) {
						restoreLanguage(previousLanguage);
					}

					@Override
					public void onFailure(JSONObject data) {
						restoreLanguage(previousLanguage);
					}
				});
			}
		});
	}

	/**
	 * The code is stored first and the locale string is then read back through getLanguageStr. The
	 * restored locale therefore comes from UserPreferences' own mapping, not from the tag switch
	 * in the click handler.
	 */
	private void restoreLanguage(int language) {
		UserPreferences.getInstance().setLanguageCode(language);
		Locale locale = new Locale(UserPreferences.getInstance().getLanguageStr());
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		AnalyticLog.getInstance().setLanguage(UserPreferences.getInstance().getLanguageCode());
	}
}
