/*
 * A carousel banner that shows an episode poster loaded with Picasso. Touches are reported by
 * broadcasting android.velvetia.com.touchbanner, with type 1 while the finger moves and type 2 on
 * release. A release also opens the program detail screen for that episode and logs a
 * select-content analytics event with the banner's position.
 */
package com.velvetia.android.common;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velvetia.android.R;
import com.velvetia.android.activity.ProgramDetail3Activity;
import com.velvetia.android.model.ShowBundle;
import com.velvetia.android.model.response.EpisodeDetailModel;
import com.velvetia.android.utils.analytics.AnalyticsLog;
import com.velvetia.android.utils.analytics.KCPAnalytics;
import com.squareup.picasso.Picasso;

public class ContentBannerItem extends RelativeLayout {

    ImageView mIVBanner;
    public ContentBannerItem(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Attaches the inflated layout to this view, so the returned group is this banner and the
        // poster view is found inside it.
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.main_content_banner_item, this, true);
        mIVBanner = (ImageView) layout.findViewById(R.id.iv_main_content_banner);
    }

    public void setEpisodePartial(EpisodeDetailModel episodeDetailModel, int position) {
        mIVBanner.setContentDescription(this.getResources().getText(R.string.cd_main_content_banner, episodeDetailModel.getTitle()));
        Picasso.get().load(episodeDetailModel.getPosterUrl()).into(mIVBanner);
        // Returning true for down, move and up consumes the gesture. Returning true on ACTION_DOWN
        // in particular is what makes the later move and up events arrive. Any other action, such
        // as cancel, is left unhandled.
        mIVBanner.setOnTouchListener((view, event) -> {

            final Intent intent = new Intent("android.velvetia.com.touchbanner");

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;

                case MotionEvent.ACTION_UP: {
                    intent.putExtra("type", 2);
                    // The release broadcast goes out before the detail activity starts, so
                    // listeners hear it first.
                    getContext().sendBroadcast(intent);

                    // The bundle carries both program and episode ids, so the detail screen opens
                    // on this episode.
                    ShowBundle showBundle = new ShowBundle.Builder().programId(episodeDetailModel.getProgramId()).episodeId(episodeDetailModel.getId()).build();
                    KCPAnalytics.INSTANCE.setCollectionName("Home Banner");
                    Intent show = new Intent(getContext(), ProgramDetail3Activity.class);
                    show.putExtra("EXTRA_SHOW_BUNDLE", showBundle);
                    getContext().startActivity(show);

                    // The position is the zero-based carousel index, sent as text.
                    AnalyticsLog.INSTANCE.logSelectContentEvent("episode", episodeDetailModel.getSlug(), "carousel", Integer.toString(position));
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    intent.putExtra("type", 1);
                    getContext().sendBroadcast(intent);
                    break;
                }

                default:
                    return false;
            }
            return true;

        });
    }
}
