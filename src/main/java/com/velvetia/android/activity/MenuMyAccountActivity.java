/*
 * Account screen that shows the user's email, membership and Facebook badges, a menu of account
 * actions built from the user's state, and a logout button. onCreate hides all badges and assumes
 * FREE. Each onResume fetches "/api/v1/user/info/" through NetworkDriver. On success it stores the
 * play level in UserPreferences, sets the badges, writes the email into the username text and
 * rebuilds the menu with SetUpMenu. Menu entries carry SCENE_ tags, which the click handler maps
 * to an Intent started through IntentUtils. The failure and error callbacks are empty, so the
 * screen keeps whatever it showed before.
 */
package com.velvetia.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.chenjishi.slidedemo.base.IntentUtils;
import com.velvetia.android.R;
import com.velvetia.android.UserPreferences;
import com.velvetia.android.UserPreferences.PlayLevel;
import com.velvetia.android.common.AccountManager;
import com.velvetia.android.common.ODKLog;
import com.velvetia.android.common.SwipeActivity;
import com.velvetia.android.listadapter.MyAccountMenuAdapter;
import com.velvetia.android.listadapter.MyAccountMenuAdapter.DataItem;
import com.velvetia.android.network.NetworkInterface;
import com.velvetia.android.utils.AnalyticLog;
import com.velvetia.android.v2.model.NetworkDriver;

import java.util.ArrayList;

import org.json.JSONObject;

public class MenuMyAccountActivity extends SwipeActivity {
	
	static String TAG = "MenuMyAccountActivity";
	
	/**
	 * These values are stored as DataItem tags and matched in the click switch, so each must stay
	 * distinct.
	 */
	private final int SCENE_WATCH_HISTORY = 0;
	private final int SCENE_CHANGE_PASSWORD = 1;
	private final int SCENE_PAYMENT_RECORD = 2;
	private final int SCENE_COUPON_CODE = 3;
	private final int SCENE_UPGRADE = 4;
	private final int SCENE_SUBSCRIPTION = 5;
	private final int SCENE_ENUM_END = 6;

	private TextView mTextUsername;
	private TextView mTextEmail;

	private ImageView mImagePlus;
	private ImageView mImageFb;
	private ImageView mImagePremium;
	private ListView mListViewMenu;
	private ArrayList<DataItem> mListMenu;
	
	Button mButtonLogout;
	
	/**
	 * Both fields are set from the user info response and read by SetUpMenu, which is why
	 * SetUpMenu is called only after they are updated in onSuccess.
	 */
	private boolean mIsFacebook;
	private PlayLevel playLevel;
	
    /**
     * The Subscription menu entry is added only while this static flag is true.
     */
    static boolean subscriptionEnabled = false;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_my_account);
		getSupportActionBar().hide();
		
		mTextUsername = (TextView)findViewById(R.id.text_username);
		mTextEmail = (TextView)findViewById(R.id.text_email);
		
		mImagePlus = (ImageView)findViewById(R.id.image_plus_icon);
		mImageFb = (ImageView)findViewById(R.id.image_facebook_icon);
		mImagePremium = (ImageView)findViewById(R.id.image_premium_icon);
		
		// FREE is the assumed level until the user info request answers.
		playLevel = PlayLevel.FREE;
		
		mImagePremium.setVisibility(View.GONE);
		mImagePlus.setVisibility(View.GONE);
		mImageFb.setVisibility(View.GONE);
		
		mTextUsername.setText("");
		SetUpLogout();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Running on every resume refreshes the badges and menu after returning from screens such
		// as the coupon screen.
		SetUpMyInfo();
		AnalyticLog.getInstance().trackScreenName(this, "MyAccount");
	}
	
	private void SetUpMyInfo(){
	    ODKLog.d("user/info", "user/info #1");	    
		NetworkDriver.get("/api/v1/user/info/", null, new NetworkInterface() {
			
			@Override
			public void onSuccess(JSONObject data) {
				try {
					JSONObject user = data.getJSONObject("user");
					// getInt and getString throw when a key is missing or has the wrong type. Any
					// exception skips the rest of this block, SetUpMenu included, leaving the old
					// menu or none.
					boolean isFb  = (user.getInt("hasConnectedFbAccount") == 1);
					mIsFacebook = (isFb);
					
					if(user.has("playLevel"))
						UserPreferences.getInstance().setPlayLevel(user.getString("playLevel"));
					playLevel = UserPreferences.getInstance().getPlayLevel();

					mImagePremium.setVisibility(View.GONE);
					mImagePlus.setVisibility(View.GONE);
					mImageFb.setVisibility(View.GONE);
					
					// Only PREMIUM and PLUS get a badge; any other level shows none.
					if (playLevel == PlayLevel.PREMIUM) {
						mImagePremium.setVisibility(View.VISIBLE);
					} else if (playLevel == PlayLevel.PLUS) {
						mImagePlus.setVisibility(View.VISIBLE);
					}

					if (isFb) {
						mImageFb.setVisibility(View.VISIBLE);
					} else {
						mImageFb.setVisibility(View.GONE);
					}
					
					mTextUsername.setText( user.getString("email") );
					SetUpMenu();
					
					ODKLog.d("userinfo", user.toString());
					AnalyticLog.getInstance().setUserInfo(user);
				} catch (Exception e){
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(VolleyError error) {
			}

			@Override
			public void onFailure(JSONObject data) {
			}
		});
	}
	
	private void SetUpMenu(){
		// A new list and adapter are built on each call, so repeated resumes replace the menu
		// rather than adding to it.
		mListViewMenu = (ListView)findViewById(R.id.list_menu);
		mListMenu = new ArrayList<DataItem>();
		
		// Example: a FREE, non-Facebook user gets upgrade, change password and coupon code in that
		// order. A PLUS Facebook user gets an empty list unless subscriptionEnabled is set.
		if (playLevel == PlayLevel.FREE) {
			mListMenu.add(new DataItem(getResources().getString(R.string.my_account_upgrade_plus), true, false, SCENE_UPGRADE));
		}
		
		if (!mIsFacebook) {
			mListMenu.add(new DataItem(getResources().getString(R.string.my_account_change_password), true, false, SCENE_CHANGE_PASSWORD));
		}
			if ( playLevel == PlayLevel.FREE ) {
				mListMenu.add(new DataItem(getResources().getString(R.string.my_account_coupon_code), true, false, SCENE_COUPON_CODE));
			}
		if(subscriptionEnabled) {
		    mListMenu.add(new DataItem("Subscription", true, false, SCENE_SUBSCRIPTION));
		}
        
		MyAccountMenuAdapter adapter = new MyAccountMenuAdapter(MenuMyAccountActivity.this, R.layout.menu_item, mListMenu);
		mListViewMenu.setAdapter(adapter);
		mListViewMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DataItem item = mListMenu.get(position);
				Intent intent = null;
				// A tag with no matching case leaves intent null, and the tap then does nothing.
				switch(item.mTag){
					case SCENE_WATCH_HISTORY:
						intent = new Intent(MenuMyAccountActivity.this, MenuWatchHistoryActivity.class);
						break;
					case SCENE_CHANGE_PASSWORD:
						intent = new Intent(MenuMyAccountActivity.this, MenuChangePasswordActivity.class);
						break;
					case SCENE_PAYMENT_RECORD:
						intent = new Intent(MenuMyAccountActivity.this, BillingActivity.class);

						break;
					case SCENE_COUPON_CODE:
						intent = new Intent(MenuMyAccountActivity.this, MenuCouponActivity.class);
						break;
					case SCENE_UPGRADE:
						// The upgrade entry opens a web page through ACTION_VIEW instead of an
						// in-app screen.
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.velvetia.com/includes15/odk-plus-benefits"));
						break;
					case SCENE_SUBSCRIPTION:
						intent = new Intent(MenuMyAccountActivity.this, MenuSubscriptionActivity.class);
						break;
				}
				if (intent!=null) {
					IntentUtils.getInstance().startActivity(MenuMyAccountActivity.this,intent);
				}
			}
		});
	}
	
	private void SetUpLogout(){
		mButtonLogout = (Button)findViewById(R.id.button_logout);
		mButtonLogout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AccountManager.getInstance().Logout(MenuMyAccountActivity.this, false, true);
			}
		});
	}
}
