/*
 * ListView whose touch dispatch catches IllegalStateException and treats that event as handled
 * instead of letting the exception propagate.
 */
package com.velvetia.android.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class ListViewWithoutCrash  extends ListView {

    public ListViewWithoutCrash(Context context) {
        super(context);
    }


    public ListViewWithoutCrash(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            return super.dispatchTouchEvent(ev);
        } catch (IllegalStateException e) {
            Log.e("ListViewWithoutCrash","PREVENT CRASH!!!");
            // Re-applies the first visible position and that row's top offset (0 when no child
            // exists), then reports the event as consumed.
            final int pos = getFirstVisiblePosition();
            final View item = getChildAt(0);
            setSelectionFromTop(pos, item==null? 0 : item.getTop());

            return true;
        }
    }

}
