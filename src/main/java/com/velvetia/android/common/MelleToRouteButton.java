/*
 * Cast route button that shows only for premium members, replaces its remote indicator with a dark
 * drawable, and logs analytics before handling a click. The two shorter constructors chain to the
 * three-argument one, which sets the drawable and visibility once at construction. Membership
 * changes after that do not re-run the check.
 */
package com.velvetia.android.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.mediarouter.app.MediaRouteButton;

import com.velvetia.android.R;
import com.velvetia.android.UserPreferences;
import com.velvetia.android.activity.MainActivity;
import com.velvetia.android.activity.ProgramDetail3Activity;
import com.velvetia.android.utils.AnalyticLog;
import com.velvetia.android.utils.analytics.AnalyticsLog;

import java.lang.reflect.Field;

public class MelleToRouteButton extends MediaRouteButton {

    private static final String TAG = "MelleToRouteButton";
    private Context mContext;

    public MelleToRouteButton(Context context) {
        this(context, null);

        mContext = context;
    }

    public MelleToRouteButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.mediaRouteButtonStyle);

        mContext = context;
    }

    public MelleToRouteButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setRemoteIndicatorDrawable(getResources().getDrawable(R.drawable.mr_button_dark));

        mContext = context;

        // Non-members get GONE, so the button takes no layout space.
        if(UserPreferences.INSTANCE.isPremiumMember())
            super.setVisibility(View.VISIBLE);
        else
            super.setVisibility(View.GONE);
    }

    // Swaps the private remote indicator drawable of MediaRouteButton via reflection
    @Override
    public void setRemoteIndicatorDrawable(Drawable drawable) {
        try {

            // Any failure, such as the private field not being found, is logged and leaves the
            // indicator as it was, though the drawable state is still refreshed below.
            Field fld = MediaRouteButton.class
                    .getDeclaredField("mRemoteIndicator");

            fld.setAccessible(true);
            Drawable mRemoteIndicator = (Drawable) fld.get(this);
            if (mRemoteIndicator != null) {
                // The outgoing drawable is detached so it no longer schedules or invalidates this
                // view.
                mRemoteIndicator.setCallback(null);
                unscheduleDrawable(mRemoteIndicator);
            }
            fld.set(this, drawable);
            if (drawable != null) {
                // The incoming drawable is bound to this view and given its current state and
                // visibility, so it draws consistently at once.
                drawable.setCallback(this);
                drawable.setState(getDrawableState());
                drawable.setVisible(getVisibility() == VISIBLE, false);
            }
        } catch (Exception e) {
            Log.e(TAG, "problem changing drawable:" + e.getMessage());
        }
        refreshDrawableState();
    }

    @Override
    public boolean performClick() {
        // The context must be the activity itself to match; any other context, including a wrapper
        // around an activity, skips analytics and only performs the click.
        if (mContext instanceof MainActivity) {
            ODKLog.d(TAG, "MainActivity");
            AnalyticLog.getInstance().trackEvent(mContext, "chromecast_clicked", "chromecast", "Home", "chromecast_clicked", "", false, "");
        } else if (mContext instanceof ProgramDetail3Activity) {
            AnalyticsLog.INSTANCE.logPlayerClickEvent("button", "Chromecast");

            ODKLog.d(TAG, "ProgramDetail3Activity");
            ODKLog.d(TAG, "ProgramDetail3Activity = " + AnalyticLog.getInstance().currentCategory);
            ODKLog.d(TAG, "ProgramDetail3Activity = " + AnalyticLog.getInstance().slug);
            AnalyticLog.getInstance().trackEvent(mContext, "chromecast_clicked", "chromecast", "Program/" + AnalyticLog.getInstance().currentCategory, "chromecast_clicked", "", false, "Program/" + AnalyticLog.getInstance().currentCategory + "/" + AnalyticLog.getInstance().slug);
        }

        return super.performClick();
    }
}
