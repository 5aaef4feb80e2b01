// Stand-in for the "slidedemo" sample's IntentUtils (never published to any registry): starts the activity as the sample did, without its slide transition.
package com.chenjishi.slidedemo.base;

import android.app.Activity;
import android.content.Intent;

public class IntentUtils {
    private static final IntentUtils instance = new IntentUtils();

    public static IntentUtils getInstance() {
        return instance;
    }

    public void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
