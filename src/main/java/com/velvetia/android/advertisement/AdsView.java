/*
 * A black view that fills its parent and shows a centred ad-time label. Ad progress is reported by
 * broadcasting the action com.velvetia.android.adsevent through the host activity, with a status
 * extra of begin, end, fail, click or loaded.
 */
package com.velvetia.android.advertisement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvetia.android.R;
import com.velvetia.android.common.ODKLog;

public class AdsView extends RelativeLayout {
    Activity activity;
    TextView textView;

    public AdsView(Context context) {
        super(context);

        // The context must be an Activity, because every event is broadcast through it; any other
        // context makes this cast throw.
        activity = (Activity) context;

        this.setBackgroundColor(Color.parseColor("#000000"));

        textView = new TextView(getContext());
        textView.setText(getResources().getString(R.string.adtime));
        textView.setTextColor(Color.parseColor("#FFFFFF"));
        this.addView(textView);
    }

    public void requestAds() {

    }

    public void cancel() {

    }

    public void eventStart() {
        ODKLog.d("Tremor", "send tremor event - begin");
        // Each event method builds the same action and differs only in the status extra, so a
        // receiver only needs to read "status".
        Intent event = new Intent("com.velvetia.android.adsevent");
        event.putExtra("status","begin");
        activity.sendBroadcast(event);
    }

    public void eventEnd() {
        ODKLog.d("Tremor", "send tremor event - end");
        Intent event = new Intent("com.velvetia.android.adsevent");
        event.putExtra("status","end");
        activity.sendBroadcast(event);
    }

    public void eventFail() {
        ODKLog.d("Tremor", "send tremor event - fail");
        Intent event = new Intent("com.velvetia.android.adsevent");
        event.putExtra("status","fail");
        activity.sendBroadcast(event);
    }

    public void eventClick() {
        ODKLog.d("Tremor", "send tremor event - click");
        Intent event = new Intent("com.velvetia.android.adsevent");
        event.putExtra("status","click");
        activity.sendBroadcast(event);
    }

    public void eventLoaded() {
        ODKLog.d("Tremor", "send tremor event - loaded");
        Intent event = new Intent("com.velvetia.android.adsevent");
        event.putExtra("status","loaded");
        activity.sendBroadcast(event);
    }

    /**
     * Layout params exist here because the parent has already added this view. The view is
     * stretched to match its parent.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        ViewGroup.LayoutParams lp = this.getLayoutParams();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.MATCH_PARENT;
        this.setLayoutParams(lp);

        // This cast holds because the label was added to this RelativeLayout, which gives it
        // RelativeLayout params.
        LayoutParams txtLp = (LayoutParams) textView.getLayoutParams();
        txtLp.addRule(CENTER_IN_PARENT);
        textView.setLayoutParams(txtLp);
    }
}
