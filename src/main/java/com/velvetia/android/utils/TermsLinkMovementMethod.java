/*
 * Movement method for a TextView that shows links. When the finger is lifted, it finds the URLSpan
 * under the touch point, records an analytics click when the URL is one of the two legal pages,
 * and opens the URL with an ACTION_VIEW intent. Other touches, and touches that miss a link, go to
 * LinkMovementMethod. One shared instance is handed out by getInstance.
 */
package com.velvetia.android.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.velvetia.android.R;
import com.velvetia.android.utils.analytics.AnalyticsLog;

public class TermsLinkMovementMethod extends LinkMovementMethod {
  private static String TAG = "TermsLinkMovementMethod";

  private static Context movementContext;
  private static TermsLinkMovementMethod linkMovementMethod = new TermsLinkMovementMethod();

  @Override
  public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent motionEvent) {
    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
      int x = (int) motionEvent.getX();
      int y = (int) motionEvent.getY();

      // Converts the touch from view coordinates to layout coordinates by removing padding and
      // then adding scroll, so the offset matches the text even when the view is scrolled.
      x -= textView.getTotalPaddingLeft();
      y -= textView.getTotalPaddingTop();

      x += textView.getScrollX();
      y += textView.getScrollY();

      Layout layout = textView.getLayout();
      int line = layout.getLineForVertical(y);
      int offset = layout.getOffsetForHorizontal(line, x);

      // A zero-width range returns the spans that cover that offset; only the first one is used.
      URLSpan[] link = spannable.getSpans(offset, offset, URLSpan.class);

      if (link.length != 0) {
        String target = link[0].getURL();
        logClickEvent(target, textView.getContext());
        Intent myIntent = new Intent(Intent.ACTION_VIEW);
        myIntent.setData(Uri.parse(target));
        textView.getContext().startActivity(myIntent);
        return true;
      }
    }
    return super.onTouchEvent(textView, spannable, motionEvent);
  }

  private void logClickEvent(String url, Context context) {
    // Matching is case-insensitive against the string resources; any other URL is opened without
    // logging.
    if (url.equalsIgnoreCase(context.getResources().getString(R.string.privacy_policy_url)))
      AnalyticsLog.INSTANCE.logClickEvent("link", "Privacy Policy");
    else if (url.equalsIgnoreCase(context.getResources().getString(R.string.terms_of_use_url)))
      AnalyticsLog.INSTANCE.logClickEvent("link", "Terms of Use");
  }

  public static MovementMethod getInstance(Context context) {
    movementContext = context;

    return linkMovementMethod;
  }
}
