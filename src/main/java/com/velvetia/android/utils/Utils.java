/*
 * Static helpers used across the app: URL and time formatting, product-type and guest checks, a
 * three-step tablet test, device IP lookup and small view-sizing tasks. The methods keep no state
 * of their own. The only outside state they read is the stored email, which isGuest() takes from
 * UserPreferences.
 */
package com.velvetia.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

import com.velvetia.android.UserPreferences;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class Utils {
  /**
   * Rebuilds the query in the original name order and replaces only existing w and h values; if
   * the URL has no w or h, none is added. E.g. ?w=100&h=50&q=8 with 300,150 gives
   * ?w=300&h=150&q=8. A name repeated in the query is written once, with its first value.
   */
  public static String changeURLImageSize(String url, int w, int h) {
    Uri uri = Uri.parse(url);
    Set<String> names = uri.getQueryParameterNames();
    Uri.Builder builder = uri.buildUpon();
    builder.clearQuery();
    String value;
    for (String name : names) {
      if (name.equals("w")) {
        value = String.valueOf(w);
      } else if (name.equals("h")) {
        value = String.valueOf(h);
      } else {
        value = uri.getQueryParameter(name);
      }
      builder.appendQueryParameter(name, value);
    }
    url = builder.toString();
    return url;
  }

  /**
   * Formats seconds as HH:MM:SS and drops the hour part when it is zero: 3725 gives 01:02:05 and
   * 125 gives 02:05. A null argument throws on unboxing.
   */
  public static String toTimeFormat(Integer totalSecs) {
    String result = "";

    Integer hours = totalSecs / 3600;
    if (hours > 0) {
      result += String.format("%02d:", hours);
    }

    Integer minutes = (totalSecs % 3600) / 60;
    result += String.format("%02d:", minutes);

    Integer seconds = totalSecs % 60;
    result += String.format("%02d", seconds);

    return result;
  }

  /**
   * True only for the exact codes 808 or 2175; null or empty gives false.
   */
  public static boolean isMovie(String productType) {
    if (TextUtils.isEmpty(productType)) {
      return false;
    } else if (productType.compareTo("808") == 0 || productType.compareTo("2175") == 0) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Matches only 808, so it is true for a subset of what isMovie accepts.
   */
  public static boolean isMovieWithoutPPV(String productType) {
    boolean ret = false;
    if (productType != null && !productType.isEmpty() && productType.compareTo("808") == 0) {
      ret = true;
    }
    return ret;
  }

  public static boolean isPremiumVOD(String productType) {
    boolean ret = false;
    if (productType != null && !productType.isEmpty() && productType.compareTo("2175") == 0) {
      ret = true;
    }
    return ret;
  }

  /**
   * All three checks must pass, and they run in order. Once one fails the later ones are skipped,
   * so phones never reach the shell call or the WebView creation.
   */
  public static boolean isTabletDevice(Context activityContext) {
    // Requires a large screen with a known density
    boolean xlarge = checkTabletDeviceWithScreenSize(activityContext);

    if (xlarge) {
      // Requires the build characteristics to report a tablet
      boolean mdpi = checkTabletDeviceWithProperties();

      // Finally requires a user agent without mobile device information
      if (mdpi) {
        return checkTabletDeviceWithUserAgent(activityContext);
      }
    }

    return false;
  }

  private static boolean checkTabletDeviceWithScreenSize(Context activityContext) {
    // The masked size value is 3 for large and 4 for xlarge layouts, so this accepts both.
    boolean xlarge = ((activityContext.getResources().getConfiguration().screenLayout &
            Configuration.SCREENLAYOUT_SIZE_MASK) >= 3);

    // If at least large, checks the density of the display
    if (xlarge) {
      DisplayMetrics metrics = new DisplayMetrics();
      // The cast requires the context to be an Activity; any other context throws
      // ClassCastException.
      Activity activity = (Activity) activityContext;
      activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
      return (metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT
              || metrics.densityDpi == DisplayMetrics.DENSITY_HIGH
              || metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM
              || metrics.densityDpi == DisplayMetrics.DENSITY_TV
              || metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH);
    }
    return false;
  }

  private static boolean checkTabletDeviceWithProperties() {
    try {
      // Runs the getprop shell command and reads at most 1024 bytes in a single read; any failure,
      // including a missing command, yields false.
      InputStream inputStream = Runtime.getRuntime().exec(
              "getprop ro.build.characteristics").getInputStream();

      byte[] bytes = new byte[1024];
      inputStream.read(bytes);
      inputStream.close();

      String propValue = new String(bytes);
      return propValue.toLowerCase().contains("tablet");
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }

    return false;
  }

  private static boolean checkTabletDeviceWithUserAgent(Context activityContext) {
    // Checks if it includes Mobile Device information
    WebView webView = new WebView(activityContext);
    String myUserAgentString = webView.getSettings().getUserAgentString();
    return !myUserAgentString.contains("Mobile Safari");
  }

  public static String getIPAddress() {
    try {
      // Returns the first non-loopback address in interface enumeration order, whatever its
      // family; IPv4 is not preferred over IPv6.
      List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
      for (NetworkInterface intf : all) {
        List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
        for (InetAddress addr : addrs) {
          if (!addr.isLoopbackAddress()) {
            String sAddr = addr.getHostAddress();
            boolean isIPv4 = sAddr.indexOf(':') < 0;

            if (isIPv4) {
              return sAddr;
            } else {
              // Strip the IPv6 zone index
              int delim = sAddr.indexOf('%');
              // For example fe80::1a2b%wlan0 becomes FE80::1A2B.
              return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Reached when no non-loopback address exists or when enumeration throws.
    return "127.0.0.1";
  }

  public static boolean isLoginInMid(Intent intent) {
    boolean retValue = false;

    String type = intent.getStringExtra("type");
    // The check is exact and case-sensitive; a missing extra gives false.
    if (type != null && type.compareTo("LOGIN_IN_MID") == 0) {
      retValue = true;
    }

    return retValue;
  }

  public static boolean isGuest(String email) {
    boolean isGuest = false;
    // A null or empty email counts as a guest, and so does the fixed guest address, compared
    // ignoring case.
    if (TextUtils.isEmpty(email) || email.equalsIgnoreCase("guest@streaming.example")) {
      isGuest = true;
    }
    return isGuest;
  }

  public static boolean isGuest() {
    // Reads the email saved in UserPreferences, so the result follows whatever login is currently
    // stored.
    return isGuest(UserPreferences.INSTANCE.getEmail());
  }

  public static int GetHomeCount (String countryCodeGlobal)
  {
    // Defaults to 2 for null or empty codes and for the five listed codes, compared ignoring case;
    // any other code gives 4.
    int Ret =2;
    if(countryCodeGlobal != null && ! countryCodeGlobal.isEmpty())
    {
      if(countryCodeGlobal.compareToIgnoreCase("CW")!=0 &&
              countryCodeGlobal.compareToIgnoreCase("455")!=0 &&
              countryCodeGlobal.compareToIgnoreCase("75")!=0 &&
              countryCodeGlobal.compareToIgnoreCase("1")!=0 &&
              countryCodeGlobal.compareToIgnoreCase("109")!=0
              )
        Ret = 4;
    }
    return Ret;
  }

  /** A dialog builder from the helper's texts and listeners; a button whose title is empty is left out. */
  public static androidx.appcompat.app.AlertDialog.Builder alertBuild(Context context, com.velvetia.android.model.AlertDialogHelper helper) {
    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context)
        .setTitle(helper.mTitle).setMessage(helper.mMessage);
    if (!TextUtils.isEmpty(helper.mPositiveTitle)) builder.setPositiveButton(helper.mPositiveTitle, helper.mPositiveClickListener);
    if (!TextUtils.isEmpty(helper.mNegativeTitle)) builder.setNegativeButton(helper.mNegativeTitle, helper.mNegativeClickListener);
    return builder;
  }

  /** Sizes the view's height to the given fraction of the screen width (e.g. 0.5f: half as high as the screen is wide). */
  public static void resizeViewAuto(android.view.View view, float ratio) {
    ViewGroup.LayoutParams params = view.getLayoutParams();
    params.height = (int) (view.getResources().getDisplayMetrics().widthPixels * ratio);
    view.setLayoutParams(params);
  }

  /**
   * Multiplies by the display density: 16 dp on a density-2.0 screen is 32 px.
   */
  public static float dipToPixels(Context context, float dipValue) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
  }

  public static void changeHeight(final ViewGroup viewGroup, final int height) {
    // Applies the height on the next global layout pass rather than immediately.
    viewGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // The listener removes itself first so it runs once; setLayoutParams triggers another
        // layout, which would otherwise call it again.
        viewGroup.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
        layoutParams.height = height;
        viewGroup.setLayoutParams(layoutParams);
      }
    });
  }
}
