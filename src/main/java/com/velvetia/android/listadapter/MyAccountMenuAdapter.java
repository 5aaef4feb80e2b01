/*
 * An ArrayAdapter whose row layout must be a single TextView. The base class fills the text from
 * DataItem.toString, which is the title, and getView then sets one end-side drawable from the
 * item's flags.
 */
package com.velvetia.android.listadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velvetia.android.R;

import java.util.List;

/**
 * Rows of the oldest menu screens (activity/MenuMyAccountActivity, MenuLanguageSelectionActivity), written
 * from its callers: each row shows its title, with an arrow when it leads on or a check when it is selected.
 */
public class MyAccountMenuAdapter extends ArrayAdapter<MyAccountMenuAdapter.DataItem> {

    public static class DataItem {
        public final String mTitle;
        public final boolean mHasArrow;
        public final boolean mIsChecked;
        public final int mTag;

        public DataItem(String title, boolean hasArrow, boolean isChecked, int tag) {
            mTitle = title;
            mHasArrow = hasArrow;
            mIsChecked = isChecked;
            mTag = tag;
        }

        @Override
        public String toString() {
            return mTitle;
        }
    }

    public MyAccountMenuAdapter(Context context, int resource, List<DataItem> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This cast holds only when the resource given to the constructor is a TextView layout.
        TextView view = (TextView) super.getView(position, convertView, parent);
        DataItem item = getItem(position);
        // A check wins over an arrow. A value of 0 removes the drawable, so a reused row does not
        // keep its old icon.
        int end = item.mIsChecked ? R.drawable.ic_check : item.mHasArrow ? R.drawable.ic_right_mini_arrow : 0;
        // The relative variant places the icon at the end side, which is the right in
        // left-to-right layouts and the left in right-to-left ones.
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, end, 0);
        return view;
    }
}
