/*
 * Shows a sort-and-filter panel as a list of plain-string section headers and checkable rows, and
 * reports the chosen sort through SortListener. The owner must call setSortTypes before the view
 * is first created, because each sort row reads its enabled flag from that bit mask only when the
 * row list is built. A tap on a row and a tap on its checkbox both lead to updateSelection, which
 * checks only the tapped sort row and records its bit code. Apply passes that code to onSort and
 * Cancel calls onCancel. The three filter rows are built disabled, so they never respond to taps.
 */
package com.velvetia.android.fragment.main;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvetia.android.R;
import com.velvetia.android.common.ODKLog;
import com.velvetia.android.fragment.BaseFragment;

import java.util.ArrayList;

public class SortFragment extends BaseFragment {
    private static final String TAG = "SortFragment";

    private ListView mListView;
    /**
     * Rows in list order: indexes 0 and 5 are String headers, 1 to 4 are the sort rows and 6 to 8
     * are the filter rows. updateSelection depends on the sort rows sitting at 1 to 4.
     */
    private ArrayList<Object> mData;
    private SortListAdapter mAdapter;
    /**
     * Bit code of the checked sort row (2, 4, 8 or 1). It stays 0 until a sort row is chosen, and
     * Apply sends whatever value it holds.
     */
    private int mCurrentSortSelection;
    private Button mApplyButton, mCancelButton;

    /**
     * Bit mask of the sort kinds the caller allows, tested bit by bit in isSortEnabled.
     */
    private int mSortType;

    public interface SortListener {
        public void onSort(int which);
        public void onCancel();
    }
    /**
     * Receives Apply and Cancel. It must be set before either button is pressed, because the click
     * handlers call it directly.
     */
    SortListener mCallback;

    public SortFragment()
    {
        mData = new ArrayList<Object>();
    }

    // 2: popularity, 4: new, 8: alphabetical, 1: daily
    public void setSortTypes(int sorttypes)
    {
        // Only rows built afterwards see the new mask. Once mData is filled, later calls change no
        // row's enabled flag.
        mSortType = sorttypes;
    }

    private boolean isSortEnabled(int type)
    {
         // Tests a single bit. With mSortType 6 (bits 2 and 4), types 2 and 4 give true while 8
         // and 1 give false.
         return 0 != (mSortType&type)  ;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sort, container, false);

        // The list is filled only once per fragment instance. When the view is recreated, the
        // existing rows and their checked flags are reused.
        if (mData.isEmpty()) {
            mData.add(getResources().getString(R.string.sort_sort_by));
            mData.add(new SortItem(getResources().getString(R.string.sort_popular), false, isSortEnabled(2)));
            mData.add(new SortItem(getResources().getString(R.string.sort_recent), false, isSortEnabled(4)));
            mData.add(new SortItem(getResources().getString(R.string.sort_alphabetical), false, isSortEnabled(8)));
            mData.add(new SortItem(getResources().getString(R.string.sort_daily), false, isSortEnabled(1)));
            mData.add(getResources().getString(R.string.sort_filter_by));
            // Filter rows are built disabled, so both click paths ignore them.
            mData.add(new SortItem(getResources().getString(R.string.sort_on_the_air), false, false));
            mData.add(new SortItem(getResources().getString(R.string.sort_off_the_air), false, false));
            mData.add(new SortItem(getResources().getString(R.string.sort_all), false, false));
        }

        mListView = (ListView)view.findViewById(R.id.cat_list_listView);
        LinearLayout footerLayout = (LinearLayout)inflater.inflate(R.layout.list_sort_footer, null);
        // The footer is added as non-selectable, so taps on it do not reach the item click
        // listener.
        mListView.addFooterView(footerLayout, null, false);
        mAdapter = new SortListAdapter(getActivity().getLayoutInflater());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // header rows are plain strings and cannot be selected
                if (mData.get(i) instanceof SortItem && ((SortItem) mData.get(i)).mEnabled == true) {
                    updateSelection(i);
                }
            }
        });

        mApplyButton = (Button)view.findViewById(R.id.applyButton);
        mApplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mCallback.onSort(mCurrentSortSelection);
            }
        });

        mCancelButton = (Button)view.findViewById(R.id.cancelButton);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mCallback.onCancel();
            }
        });


        return view;
    }

    private void updateSelection(int i) {
        ODKLog.d(TAG, "position " + i);
        if (i < 1 || i > 4) return;

        // Checks the tapped row, unchecks the other three and maps the row's position to its bit
        // code. Position 1 gives 2, 2 gives 4, 3 gives 8 and 4 gives 1, the same codes
        // isSortEnabled tested when the rows were built.
        for (int s = 1; s <= 4; s++) {
            SortItem item = (SortItem) mData.get(s);
            if (s == i) {
                item.mChecked = true;
                if (s == 1) {
                    mCurrentSortSelection = 2;
                } else if (s == 2) {
                    mCurrentSortSelection = 4;
                } else if (s == 3) {
                    mCurrentSortSelection = 8;
                } else {
                    mCurrentSortSelection = 1;
                }
            } else {
                item.mChecked = false;
            }
        }
        // Redraws the list so every visible checkbox matches the updated flags.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Renders mData directly, so changes to the SortItem flags appear on screen after
     * notifyDataSetChanged.
     */
    private class SortListAdapter extends BaseAdapter {
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_ITEM = 1;

        private LayoutInflater mInflater;

        public SortListAdapter(LayoutInflater inflater) {
            mInflater = inflater;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // There are two layout kinds, so the ListView recycles header views and item views
            // separately. getItemViewType picks the kind by whether the entry is a String.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (mData.get(position) instanceof String) {
                return TYPE_HEADER; // Header
            } else {
                return TYPE_ITEM;   // Item
            }
        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {
            int type = getItemViewType(pos);
            switch (type) {
                case TYPE_HEADER:
                    ViewHolderHeader holder0 = null;
                    if (convertView == null) {
                        convertView = mInflater.inflate(R.layout.list_sort_header, parent, false);
                        holder0 = new ViewHolderHeader();
                        holder0.textView = (TextView) convertView.findViewById(R.id.headerTitle);
                        convertView.setTag(holder0);
                    } else {
                        holder0 = (ViewHolderHeader) convertView.getTag();
                    }

                    String title = (String) mData.get(pos);
                    holder0.textView.setText(title);
                    // Only a header at the last position gets 200 px of bottom padding. Every
                    // other header resets the padding to zero, because a recycled view keeps
                    // whatever padding it last had.
                    if (pos == getCount() - 1) {
                        convertView.setPadding(0, 0, 0, 200);
                    } else {
                        convertView.setPadding(0, 0, 0, 0);
                    }

                    return convertView;
                case TYPE_ITEM:
                    ViewHolderItem holder1 = null;
                    if (convertView == null) {
                        convertView = mInflater.inflate(R.layout.list_sort_item, parent, false);
                        holder1 = new ViewHolderItem();
                        holder1.textView = (TextView) convertView.findViewById(R.id.title);
                        holder1.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                        // The listener is created once per inflated row. It reads the row position
                        // from the checkbox tag, which is rewritten on every bind, so a recycled
                        // checkbox always acts on the row it currently shows.
                        holder1.checkBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int p = (Integer) view.getTag();
                                SortItem tapped = (SortItem) mData.get(p);
                                // A CheckBox toggles itself on click, so for a disabled row the
                                // stored flag is written back to undo that toggle.
                                if (tapped.mEnabled) {
                                    updateSelection(p);
                                } else {
                                    ((CheckBox) view).setChecked(tapped.mChecked);
                                }
                            }
                        });
                        convertView.setTag(holder1);
                    } else {
                        holder1 = (ViewHolderItem) convertView.getTag();
                    }

                    SortItem item = (SortItem) mData.get(pos);
                    holder1.textView.setText(item.mTitle);
                    holder1.checkBox.setChecked(item.mChecked);
                    holder1.checkBox.setTag(pos);
                    // Disabled rows are drawn in light gray. The colour is set in both branches
                    // because a recycled view keeps its previous colour.
                    if (item.mEnabled) {
                        holder1.textView.setTextColor(Color.BLACK);
                    } else {
                        holder1.textView.setTextColor(Color.LTGRAY);
                    }
                    return convertView;
                default:
                    ODKLog.d("test", "EXCEPTION!");
                    break;
            }
            return null;
        }
    }
    //end ListAdapter

    static class ViewHolderHeader {
        TextView textView;
    }

    static class ViewHolderItem {
        TextView textView;
        CheckBox checkBox;
    }

    /**
     * One checkable row. mChecked is what the checkbox shows on each bind, and mEnabled decides
     * whether taps may change it.
     */
    class SortItem {

        String mTitle;
        boolean mChecked;
        boolean mEnabled;

        SortItem(String title, boolean checked, boolean enabled) {
            mTitle = title;
            mChecked = checked;
            mEnabled = enabled;
        }
    }
    //end inner class
}
