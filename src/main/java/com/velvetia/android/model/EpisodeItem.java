/*
 * Collects Show entries in insertion order, together with an index fixed at construction and an
 * optional ProgramDetail3Activity reference. GetLastItem() returns that index, not a Show;
 * GetItem() throws for any index outside 0 to GetSize()-1.
 */
package com.velvetia.android.model;

import com.velvetia.android.activity.ProgramDetail3Activity;

import java.util.ArrayList;

public class EpisodeItem {
    private ArrayList<Show> mList = new ArrayList<Show>();
    private int mLastIndex;
    ProgramDetail3Activity mActivity;

    public EpisodeItem(int lastIndex)
    {
        this.mLastIndex = lastIndex;
    }

    public void AddItem(Show v) {
        mList.add(v);
    }

    public Show GetItem(int idx) {
        return mList.get(idx);
    }

    public int GetSize() {
        return mList.size();
    }

    public int GetLastItem()
    {
        return mLastIndex;
    }

    public void SetActivity(ProgramDetail3Activity p) {
        mActivity = p;
    }

    public ProgramDetail3Activity GetActivity() {
        return mActivity;
    }
}
