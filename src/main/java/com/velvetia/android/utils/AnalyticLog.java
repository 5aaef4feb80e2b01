/*
 * Collects analytics through one process-wide instance. It sets Firebase Analytics user properties
 * and logs Firebase events, logs AppsFlyer events, pushes Google Tag Manager data-layer events,
 * and gives the same user id to Crashlytics. setUserInfo, setLanguage and setFromRC store user
 * state in fields, and every screen view and tracked event copies that state, so those setters
 * need to run before any tracking. AppsFlyer receives whichever Context openContainer,
 * trackScreenName or trackEvent stored last. A static map from category id to slug, filled by
 * setCategoryList, turns category ids into names for screen paths.
 */
package com.velvetia.android.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.velvetia.android.ApplicationController;
import com.velvetia.android.R;
import com.velvetia.android.common.ODKLog;
import com.velvetia.android.model.ListItemCategory;
import com.velvetia.android.model.SubtitleItem;
import com.velvetia.android.model.response.UserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnalyticLog {

	/************* GA Screen and Event Names ******************/
	public final static String GA_SCREENNAME_LANGUAGE = "FirstLanguage";
	/**
	 * Fixed names handed to the tracking methods; trackSubtitle, for example, uses
	 * GA_EVENT_SUBTITLE as its event category.
	 */
	public final static String GA_SCREENNAME_HOME = "Home";
	public final static String GA_SCREENNAME_LANGUAGE2 = "Language2";
	public final static String GA_SCREENNAME_LOG_IN = "LogIn";
	public final static String GA_SCREENNAME_SIGN_UP = "SignUp";
	public final static String GA_SCREENNAME_FIND_PASSWORD = "FindPassword";
	public final static String GA_SCREENNAME_MYACCOUNT = "MyAccount";
	public final static String GA_SCREENNAME_CUSTOMER = "Customer";
	public final static String GA_SCREENNAME_BENEFIT = "Benefit";
	public final static String GA_SCREENNAME_CHANGEPASSWORD = "ChangePassword";
	public final static String GA_SCREENNAME_WATCHHISTORY = "WatchHistory";
	public final static String GA_SCREENNAME_COUPON = "Coupon";
	public final static String GA_SCREENNAME_TERM = "Term";
	public final static String GA_SCREENNAME_PRIVACY = "Privacy";
	public final static String GA_EVENT_SEARCH = "search";
	public final static String GA_EVENT_BUTTONCLICK = "buttonClick";
	public final static String GA_EVENT_LABEL_FACEBOOK = "Facebook";
	public final static String GA_EVENT_LABEL_EMAIL = "Email";
	public final static String GA_EVENT_BUTTONRESULT = "buttonResult";
	public final static String GA_EVENT_LABEL_SUCCESS = "Success";
	public final static String GA_EVENT_LABEL_FAIL = "Fail";
	public final static String GA_EVENT_ADS = "videoAdImpression";
	public final static String GA_ACTION_AD_IMPRESSION = "Impression";
	public final static String GA_EVENT_PLAY = "play";
	public final static String GA_EVENT_SUBTITLE = "subtitle";
	public final static String GA_EVENT_LABEL_SKIP = "Skip";
	public final static int NO_RECOMMENDATION = 0;
	public final static int RECOMMENDATION = 1;
	public final static int RECOMMENDATION_OTHER_EPISODE = 2;

	/**
	 * Joins the raw term into a path: the term "drama" gives "Search/drama", and a null term gives
	 * "Search/null" through string concatenation.
	 */
	public static String GA_SCREENNAME_SEARCH(final String term) {
		return "Search/" + term;
	}

	/**
	 * Static map from category id to slug, shared by every caller. setCategoryList replaces its
	 * contents, and the screen-name builders and getCategoryName read from it.
	 */
	private static final Map<String, String> categoryList = new HashMap<>();

	/**
	 * An id that is not in the map gives "Category/null", for example when setCategoryList has not
	 * run yet.
	 */
	public static String GA_SCREENNAME_CATEGORY(final String id) {
		return "Category/" + categoryList.get(id);
	}

	/**
	 * Example: with id "3" mapped to the slug "drama", calling with ("3", "my-show") gives
	 * "Program/drama/my-show".
	 */
	public static String GA_SCREENNAME_PROGRAM(final String id, final
											   String slug) {
		return "Program/" + categoryList.get(id) + "/" + slug;
	}
	/***********************************************/

	private int fromRC;

	/**
	 * Backs getPaidSubscription, with "ODK-GUEST" put in when the value is empty. Only the
	 * UserModel overload of setUserInfo assigns it.
	 */
	private String mPaidSubscription;

	/**
	 * These user fields are null until setUserInfo or setLanguage fills them, and every data-layer
	 * push copies them as they stand.
	 */
	public String userid;
	public String isPlus;
	public String paidPasses;
	public String loginType;
	public String cp;
	public String language;

	/**
	 * trackSubtitle reads these to build its label and screen name. Nothing in this class assigns
	 * them, so until a caller sets them both paths contain "null".
	 */
	public String currentCategory, slug;
	public String lastMainScreen = "";

	private static final String TAG = AnalyticLog.class.getSimpleName();

	/**
	 * Created eagerly when the class loads; the private constructor leaves getInstance as the only
	 * way to reach it.
	 */
	private final static AnalyticLog mInstance = new AnalyticLog();

	private AnalyticLog() {
	}

	public static AnalyticLog getInstance() {
		return mInstance;
	}

	/**
	 * Last Context that was passed in, used only for AppsFlyer logging. It stays null until
	 * openContainer, trackScreenName or trackEvent has run.
	 */
	private Context _context = null;

	/**
	 * Stores the activity as _context, then starts an asynchronous Tag Manager container load that
	 * prefers a saved or network copy over the bundled default resource.
	 */
	public void openContainer(final Activity activity) {
		_context = activity;

		TagManager tagManager = TagManager.getInstance(activity);
		// Modify the log level of the logger to print out not only
		// warning and error messages, but also verbose, debug, info messages.
		tagManager.setVerboseLoggingEnabled(true);

		PendingResult<ContainerHolder> pendingResult =
				tagManager.loadContainerPreferNonDefault("GTM-XXXXXXX",
						R.raw.gtm_nhrbvvr);
		// Runs when the load completes: on failure it only logs and returns, and on success it
		// logs the status and asks the holder to refresh.
		pendingResult.setResultCallback(new ResultCallback<ContainerHolder>() {
			@Override
			public void onResult(ContainerHolder containerHolder) {
				containerHolder.getContainer();

				if (!containerHolder.getStatus().isSuccess()) {
					ODKLog.d(TAG, "failure loading container");
					return;
				}

				ODKLog.d(TAG, "success loading container " + containerHolder
						.getStatus());

				containerHolder.refresh();
			}
		});
	}

	/**
	 * Clears the map first, so ids from an earlier list do not survive. A duplicate id keeps the
	 * slug from its last occurrence.
	 */
	public void setCategoryList(final ArrayList<ListItemCategory> categoryList) {
		final Map<String, String> map = AnalyticLog.categoryList;
		map.clear();
		for (final ListItemCategory category : categoryList) {
			map.put(category.getId(), category.getSlug());
		}
	}

	/**
	 * The membership argument becomes the "membership" property. isKooliUser is unboxed by the
	 * ternary, so null would throw NullPointerException; both setUserInfo overloads pass a
	 * non-null value, which becomes "1" or "0".
	 */
	public void setUserProperty(final String language, final String
			membership, final String paidPasses, final String loginType, final
	Boolean isKooliUser) {
		final FirebaseAnalytics analytics = getFirebaseAnalytics();
		ODKLog.d(TAG, "setUserProperty=" + language + "/" + membership + "/"
				+ paidPasses + "/" + loginType);
		analytics.setUserProperty("language", language);
		analytics.setUserProperty("membership",
				membership);
		analytics.setUserProperty("paidPasses",
				paidPasses);
		analytics.setUserProperty("loginType",
				loginType);
		analytics.setUserProperty("isKooliUser",
				isKooliUser ? "1" : "0");
	}

	/**
	 * Sends the same four strings twice under the name first_5sec_play: once as a Firebase event
	 * and once as an AppsFlyer event with identical keys. The AppsFlyer call uses _context, so it
	 * depends on an earlier call having stored a Context.
	 */
	public void logFirst5SecPlay(final String episodeName, final String programName,
								 final String contentProvider, final String category) {
		ODKLog.d(TAG, "logFirst5SecPlay=" + episodeName + "/" + programName + "/" +
				contentProvider + "/" + category);
		final Bundle params = new Bundle();
		params.putString("episode_name", episodeName);
		params.putString("program_name", programName);
		params.putString("content_provider",
				contentProvider);
		params.putString("category", category);
		getFirebaseAnalytics().logEvent("first_5sec_play",
				params);
		final Map<String, Object> map = new HashMap<>();
		map.put("episode_name", episodeName);
		map.put("program_name", programName);
		map.put("content_provider",
				contentProvider);
		map.put("category", category);
		AppsFlyerLib.getInstance().logEvent(_context,
				"first_5sec_play", map);
	}

	/**
	 * Sends to Firebase and AppsFlyer like logFirst5SecPlay, adding seconds watched and a
	 * recommended flag. Firebase receives the seconds as an int under viewhour_seconds, while
	 * AppsFlyer receives them under viewhour. recommended is unboxed, so null throws
	 * NullPointerException; true becomes the string "true".
	 */
	public void logViewHour(final String episodeName, final String
			programName, final String contentProvider,
							final String category, final int viewHourSeconds, final Boolean
									recommended) {
		ODKLog.d(TAG, "logViewHour=" + episodeName + "/" + programName + "/" + contentProvider
				+ "/" + category + "/" + viewHourSeconds + "/" + recommended);
		final Bundle params = new Bundle();
		params.putString("episode_name", episodeName);
		params.putString("program_name", programName);
		params.putString("content_provider", contentProvider);
		params.putString("category", category);
		params.putInt("viewhour_seconds", viewHourSeconds);
		params.putString("recommended", recommended ? "true" :
				"false");
		getFirebaseAnalytics().logEvent("viewhour", params);
		final Map<String, Object> map = new HashMap<>();
		map.put("episode_name", episodeName);
		map.put("program_name", programName);
		map.put("content_provider", contentProvider);
		map.put("category", category);
		map.put("viewhour", viewHourSeconds);
		map.put("recommended", recommended ? "true" : "false");
		AppsFlyerLib.getInstance().logEvent(_context,
				"viewhour", map);
	}

	/**
	 * Firebase's standard login event, with the login type as its method parameter.
	 */
	public void logLogin(final String loginType) {
		final Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.METHOD, loginType);
		getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.LOGIN,
				params);
	}

	public void logSignUp(final String signUpType) {
		final Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.METHOD, signUpType);
		getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event
				.SIGN_UP, params);
	}

	/**
	 * The price and all the fixed entries go in as strings: tax "0", shipping "true" and store
	 * "GOOGLE", sent together with the currency and order id.
	 */
	public void logEcommercePurchase(final String currency,
									 final String purchasePrice,
									 final String orderId) {
		final Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.CURRENCY, currency);
		params.putString(FirebaseAnalytics.Param.VALUE, purchasePrice);
		params.putString(FirebaseAnalytics.Param.TAX, "0");
		params.putString(FirebaseAnalytics.Param.SHIPPING, "true");
		params.putString(FirebaseAnalytics.Param.TRANSACTION_ID, orderId);
		params.putString("store", "GOOGLE");
		getFirebaseAnalytics().logEvent("ecommerce_purchase", params);
	}

	public void logSelectContent(final String episodeName) {
		final Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "video");
		params.putString(FirebaseAnalytics.Param.ITEM_ID, episodeName);
		getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event
				.SELECT_CONTENT, params);
	}

	public void logSearch(final String query) {
		final Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.SEARCH_TERM, query);
		getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.SEARCH,
				params);
	}

	public void logViewSearchResults(final String results) {
		final Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Event.VIEW_SEARCH_RESULTS,
				results);
		getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event
				.VIEW_SEARCH_RESULTS, params);
	}

	/**
	 * Returns null for an id that is not in the map.
	 */
	public String getCategoryName(final String id) {
		return categoryList.get(id);
	}

	/**
	 * Pushes a screenView event to the Tag Manager data layer with the stored user fields. The
	 * catch prints and swallows any exception, so a tracking failure does not reach the caller.
	 */
	public void trackScreenName(final Context context, final String screenName) {
		try {
			_context = context;
			ODKLog.d(TAG, "trackScreenName: " + screenName);
			final TagManager tagManager = TagManager.getInstance(context);
			final DataLayer dataLayer = tagManager.getDataLayer();

			dataLayer.pushEvent("screenView", DataLayer.mapOf(
					"screenName", screenName,
					"language", language,
					"loginType", loginType,
					"isPlus", isPlus,
					"userId", userid,
					"cp", cp,
					"fromRC", fromRC,
					"isFullscreen", "0",
					"oneDayFreeContentPath", "0",
					"paidPasses", paidPasses
			));
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shortest overload: it sets nihflg to true, and the next overload then sets hitTime to "0".
	 */
	public void trackEvent(final Context context,
						   final String category,
						   final String action,
						   final String label,
						   final String value,
						   final String screenName) {
		trackEvent(context, category, action, label, value, true,
				screenName);
	}

	public void trackEvent(final Context context,
						   final String category,
						   final String action,
						   final String label,
						   final String value,
						   final boolean nihflg, String screenName) {
		trackEvent(context, category, action, label, value, "0", nihflg, screenName);
	}

	/**
	 * Returns without pushing or storing anything when context is null. The event name depends
	 * only on nihflg: true gives play5_nih_t and false gives play5_nih_f. Unlike trackScreenName,
	 * this method does not catch exceptions thrown by Tag Manager.
	 */
	public void trackEvent(final Context context,
						   final String category,
						   final String action,
						   final String label,
						   final String value,
						   final String hitTime,
						   final boolean nihflg, String screenName) {
		ODKLog.d(TAG, "trackEvent: " + category + "/" + action + "/" + label
				+ "/" + value + "/" + nihflg + "/" + screenName + "/" + hitTime);
		if (context == null) {
			ODKLog.d(TAG, "context is null");
			return;
		}
		_context = context;
		final TagManager tagManager = TagManager.getInstance(context);
		final DataLayer dataLayer = tagManager.getDataLayer();

		// The pushed fields are shifted: "category" carries the label, "label" the value, "value" the hit time.
		dataLayer.pushEvent(nihflg ? "play5_nih_t" : "play5_nih_f",
				DataLayer.mapOf(
				"event", nihflg ? "play5_nih_t" : "play5_nih_f",
				"screenName", screenName,
				"action", action,
				"category", label,
				"label", value,
				"value", hitTime,
				"language", language,
				"loginType", loginType,
				"isPlus", isPlus,
				"userId", userid,
				"cp", cp,
				"fromRC", fromRC,
				"isFullscreen", "0",
				"oneDayFreeContentsPath", "0",
				"paidPasses", paidPasses
		));

	}

	/**
	 * Example: with currentCategory "drama" and slug "my-show", the label becomes "Subtitle/drama"
	 * and the screen name "Program/drama/my-show", and category goes into the value slot.
	 */
	public void trackSubtitle(final Context context, final String action,
                              final String language,
							  final String category,
							  final boolean ppv) {
		trackEvent(context, GA_EVENT_SUBTITLE, action, "Subtitle/" + currentCategory,
				category, ppv,
				"Program/" + currentCategory + "/" + slug);
	}

	/**
	 * Takes its first string argument from subtitleItem.getType().getType() and delegates to the
	 * overload above; a null subtitleItem or type throws NullPointerException.
	 */
	public void trackSubtitle(final Context context, SubtitleItem subtitleItem,
							  final String action, final String category, final boolean
									  ppv) {
		trackSubtitle(context, subtitleItem.getType().getType(),
				action, category,
				ppv);
	}

	/**
	 * Fills the user fields from a parsed UserModel, then sets the analytics user id and user
	 * properties. The assignment inside the isEmpty call stores the subscription first, and an
	 * empty or null value is then replaced by "ODK-GUEST" for getPaidSubscription only, while
	 * isPlus keeps "". Example: passes ["A","B"] are joined into "A, B", and an empty or null list
	 * gives "".
	 */
	public void setUserInfo(final UserModel parsed) {
		if (TextUtils.isEmpty(mPaidSubscription = parsed
				.getPaidSubscription())) {
			mPaidSubscription = "ODK-GUEST";
		}
		userid = parsed.getId();
		isPlus = parsed.getPaidSubscription() == null ? "" :
				parsed.getPaidSubscription();
		final List<String> paidPasses = parsed.getPaidPasses();
		if (paidPasses != null && !paidPasses.isEmpty()) {
			final StringBuilder builder = new StringBuilder();
			for (final String item : paidPasses) {
				if (builder.length() > 0) {
					builder.append(", ");
				}
				builder.append(item);
			}
			this.paidPasses = builder.toString();
		} else {
			this.paidPasses = "";
		}
		// The login type is "skip" when Utils.isGuest() reports a guest. Otherwise it is "email"
		// when hasConnectedFbAccount is 0 and "facebook" for any other value.
		if (Utils.isGuest()) {
			loginType = "skip";
		} else {
			loginType = parsed.getHasConnectedFbAccount() == 0 ? "email" : "facebook";
		}
		final boolean isKooliUser = parsed.isKooliUser() == 1;

		// A user id of "0" is sent as null to clear the logged user id; any other id is passed on
		// as given.
		if (userid.equalsIgnoreCase("0")) {
			setUserIDForLog(null);
		} else {
			setUserIDForLog(userid);
		}

		// language comes from setLanguage, not from the model, and is null if setLanguage was
		// never called.
		setUserProperty(language, isPlus, this.paidPasses, loginType, isKooliUser);
	}

	public String getPaidSubscription() {
		return mPaidSubscription;
	}

	/**
	 * JSON variant. It first resets all four fields to "", so a null json leaves them empty and
	 * returns without touching the user id or user properties. A missing key leaves its field as
	 * "". loginType also stays "" for a non-guest when hasConnectedFbAccount is absent.
	 */
	public void setUserInfo(final JSONObject json) {
		userid = "";
		isPlus = "";
		paidPasses = "";
		loginType = "";
		Boolean isKooliUser = false;
		if (json == null) {
			return;
		}
		ODKLog.d(TAG, "setUserInfo: " + json.toString());
		// A single try covers every read. An exception, such as getString failing on a missing
		// "email" key, stops parsing at that point but keeps the fields set so far, and the code
		// below still sends the user id and properties.
		try {
			if (json.has("id")) {
				userid = json.getString("id");
			}
			if (json.has("paidSubscription")) {
				isPlus = json.getString("paidSubscription");
			} else {
				isPlus = "";
			}
			if (json.has("paidPasses")) {
				final JSONArray pass = json.getJSONArray("paidPasses");
				// Builds "A, B" from ["A","B"] by adding a separator before every item after the
				// first.
				for (int i = 0; i < pass.length(); i++) {
					if (paidPasses.length() > 0) {
						paidPasses += ", ";
					}
					paidPasses += pass.getString(i);
				}
			} else {
				paidPasses = "";
			}
			if (Utils.isGuest(json.getString("email"))) {
				loginType = "skip";
			} else if (json.has("hasConnectedFbAccount")) {
				// The value is compared as text, so "0" gives email and anything else, for example
				// "1", gives facebook.
				if (json.getString("hasConnectedFbAccount").compareToIgnoreCase("0") == 0) {
					loginType = "email";
				} else {
					loginType = "facebook";
				}
			}
			if (json.has("isKooliUser")) {
				isKooliUser = json.getInt("isKooliUser") != 0;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		if (userid.equalsIgnoreCase("0")) {
			setUserIDForLog(null);
		} else {
			setUserIDForLog(userid);
		}

		setUserProperty(language, isPlus, paidPasses, loginType, isKooliUser);
	}

	/**
	 * Index 0 gives the language code of Locale.KOREA ("ko"), and every other index gives that of
	 * Locale.US ("en").
	 */
	public void setLanguage(final int languageIndex) {
		ODKLog.d(TAG, "setLanguage: " + languageIndex);
		if (languageIndex == 0) {
			language = Locale.KOREA.getLanguage();
		} else {
			language = Locale.US.getLanguage();
		}
	}

	public void setFromRC(final int fromRC) {
		this.fromRC = fromRC;
	}

	public int getFromRC() {
		return fromRC;
	}

	/**
	 * Passes the same value to Firebase Analytics and Crashlytics, so both tools record the same
	 * user id.
	 */
	private void setUserIDForLog(final String userID) {
		ODKLog.d(TAG, "setUserID=" + userID);
		getFirebaseAnalytics().setUserId(userID);
		FirebaseCrashlytics.getInstance().setUserId(userID);
	}

	/**
	 * Looks up the instance from the application context on every call rather than keeping it, so
	 * it does not depend on _context having been set.
	 */
	private FirebaseAnalytics getFirebaseAnalytics() {
		return FirebaseAnalytics.getInstance(ApplicationController
				.getInstance().getApplicationContext());
	}
}
