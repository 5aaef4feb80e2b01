/*
 * Downloads an SRT subtitle file for a video in the background and looks up the cue to show at a
 * playback position. The constructor starts the load at once. GetSrt returns null until cues have
 * arrived, and it walks a remembered index forward or backward from the last match, so sequential
 * playback calls scan only a few cues.
 */
package com.velvetia.android.common;

import android.app.Activity;
import android.os.AsyncTask;

import com.velvetia.android.utils.HTTPHeaderUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;

import org.fredy.jsrt.api.SRT;
import org.fredy.jsrt.api.SRTReader;
import org.fredy.jsrt.api.SRTTimeFormat;

public class SubtitleController {
    String mFilename;
    ArrayList<SRT> mSrtList;

    boolean mIsLoadComplete;
    Activity mActivity;

    int mIndex;
    public int Position;

    public SubtitleController(String filename, Activity activity, int position){
        mActivity = activity;
        mIsLoadComplete = false;
        mIndex = 0;

        mFilename = filename;
        mSrtList = new ArrayList<>();

        new RawTextLoader().execute(filename);

        Position = position;
    }

    public String GetFilename()
    {
        return mFilename;
    }

    public boolean IsLoaded() {
        return mIsLoadComplete;
    }

    /**
     * Example: position 3723456 ms becomes 1 hour, 2 minutes, 3 seconds and 456 ms, parsed as
     * 1:2:3,456 for comparison with cue times.
     */
    public SRT GetSrt(long position){
        SRT srt = null;

        try {
            Long hour = position / (60 * 60 * 1000);
            Long minute = (position % (60 * 60 * 1000)) / (60 * 1000);
            Long sec = ((position % (60 * 60 * 1000)) % (60 * 1000)) / 1000;
            Long millisecond = ((position % (60 * 60 * 1000)) % (60 * 1000)) % 1000;

            Date current_time = SRTTimeFormat.parse(Long.toString(hour) + ":" + Long.toString(minute) + ":" + Long.toString(sec) + "," + Long.toString(millisecond));

            int offset;

            // The search goes backward when the remembered cue starts after now, otherwise
            // forward.
            if (mSrtList.get(mIndex).startTime.getTime() > current_time.getTime())
                offset = -1;
            else
                offset = 1;

            do {
                // A cue still matches up to 1000 ms past its end, so in a short gap the previous
                // line stays selected.
                if (mSrtList.get(mIndex).startTime.getTime() <= current_time.getTime() && mSrtList.get(mIndex).endTime.getTime() + 1000 >= current_time.getTime()) {

                    if (mIndex + 1 < mSrtList.size()) {
                        try {
                            SRT next = mSrtList.get(mIndex + 1);

                            // When the next cue has already started and has not yet ended, it wins
                            // over the lingering one and becomes the new index.
                            if (next.startTime.getTime() > current_time.getTime())
                                return mSrtList.get(mIndex);
                            else if (next.endTime.getTime() < current_time.getTime()){
                                return mSrtList.get(mIndex);
                            }

                            mIndex++;

                            return mSrtList.get(mIndex);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return mSrtList.get(mIndex);
                }

                // Reaching either end of the list returns null; when the loop condition fails, the
                // scan has passed now without a match, and null is returned below.
                if (mIndex + offset < 0 || mIndex + offset >= mSrtList.size())
                    return null;

                mIndex = mIndex + offset;
            }
            while ((offset < 0 && mSrtList.get(mIndex).endTime.getTime() >= current_time.getTime()) || (offset > 0 && mSrtList.get(mIndex).startTime.getTime() <= current_time.getTime()));


        } catch (Exception e) {
            // Errors, including the out-of-range get on a list that has not loaded, are printed
            // and give null.
            e.printStackTrace();
        }

        return srt;
    }

    private class RawTextLoader extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            try {
                // Swaps the last three characters for "srt", so "ep01.mp4" requests "ep01.srt"
                // under the fixed subtitle path.
                String srtFile = params[0].substring(0, params[0].length() - 3) + "srt";
                String subtitleFileName = "https://www.video-site.example/subtitles/srt/" + srtFile;

                ODKLog.v("SUBTITLE", "SUBTITLE Link: " + subtitleFileName);

                URL url = new URL(subtitleFileName);
                URLConnection conn = url.openConnection();
                conn.addRequestProperty("User-Agent", (String) HTTPHeaderUtil.INSTANCE.getHeaders().get("User-Agent"));
                conn.connect();

                BufferedReader reader= new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                for (SRT s : SRTReader.read(reader))
                {
                    mSrtList.add(s);
                }

                reader.close();

                // Set only after every cue is added; any download or parse failure leaves it
                // false.
                mIsLoadComplete = true;
            }
            catch (Exception e)
            {
                ODKLog.w("SUBTITLE", "SUBTITLE Load Fail: " + e.toString());

                e.printStackTrace();
            }

            return null;
        }
    }
}
