/*
 * Fills a continue-watching section of six poster slots from the show list held by
 * ContinueWatchingManager, showing two slots when collapsed and a window of six after the more
 * button is pressed. init resets the state to collapsed and must run before load or any
 * more-button click, because page, size, isSpread and isFirst are boxed fields that stay null
 * until then. Each load fills slots, sets progress bars and poster sizes after layout, and ends in
 * judgeVisible, which hides the section or the more buttons depending on the list size.
 */
package com.velvetia.android.list.item_view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvetia.android.R;
import com.velvetia.android.activity.MediaListingActivity;
import com.velvetia.android.common.ContinueWatchingManager;
import com.velvetia.android.common.ODKLog;
import com.velvetia.android.common.WatchPoint;
import com.velvetia.android.model.Show;
import com.velvetia.android.model.ShowBundle;
import com.velvetia.android.utils.analytics.AnalyticsLog;
import com.velvetia.android.utils.analytics.KCPAnalytics;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ListViewItemContinueWatching {

    private Context context;

    /**
     * Slots in the order of cw_item_1 to cw_item_6; slots 0 and 1 form the collapsed view.
     */
    private ContinueWatchingItem[] continueWatchingItemList;
    private RelativeLayout layout;
    private RelativeLayout moreButton;
    private LinearLayout moreButton2;

    private View back;

    /**
     * page selects the six-show window while spread; size is the show count from the last load;
     * isFirst stays true until the more button advances past the first window, and decides whether
     * progress bars wait for layout.
     */
    private Integer page;
    private Integer size;
    private Boolean isSpread;
    private Boolean isFirst;

    /**
     * Static, so the blink on back runs only on the first init of any instance in the process;
     * later inits hide back at once.
     */
    private static Boolean isBackEnable = true;

    private final int maxNumberInRow = 2;
    private final int maxNumberOfRows = 3;

    public ListViewItemContinueWatching(Context context, View view) {
        this.context = context;

        //각 항목은 layout, poster, plus_icon, progressBack, progressFront, title을 포함한다.
        int[] resIds = { R.id.cw_item_1, R.id.cw_item_2, R.id.cw_item_3, R.id.cw_item_4, R.id.cw_item_5, R.id.cw_item_6 };
        int length = maxNumberInRow * maxNumberOfRows;
        continueWatchingItemList = new ContinueWatchingItem[length];

        for ( int i = 0; i < length; i++ )
        {
            ContinueWatchingItem item = new ContinueWatchingItem();
            item.parent = (LinearLayout)view.findViewById(resIds[i]);
            item.layout = (RelativeLayout)item.parent.findViewById(R.id.layout);
            item.poster = (ImageButton)item.parent.findViewById(R.id.imagebutton_poster);
            item.plusIcon = (ImageView)item.parent.findViewById(R.id.imageview_plus_icon);
            item.progressBack = (RelativeLayout)item.parent.findViewById(R.id.layout_progress_back);
            item.progressFront = (RelativeLayout)item.parent.findViewById(R.id.layout_progress_front);
            item.title = (TextView)item.parent.findViewById(R.id.textview_title);

            continueWatchingItemList[i] = item;
        }

        layout = (RelativeLayout)view.findViewById(R.id.layout);

        // Shared by both more buttons. The first press only sets isSpread, so page stays 0 and
        // slots show shows 0 to 5; each later press clears isFirst and advances page to the next
        // window.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( isSpread == true ) {
                    isFirst = false;
                    page++;
                }
                isSpread = true;

                load();
                moreButton.setVisibility( View.GONE );
                moreButton2.setVisibility( View.VISIBLE );

                Intent intent = new Intent("com.onedmandkorea.pressed_more");
                context.sendBroadcast(intent);

                judgeVisible();
            }
        };

        moreButton = (RelativeLayout)view.findViewById(R.id.button_more);
        moreButton.setOnClickListener(onClickListener);
        moreButton2 = (LinearLayout)view.findViewById(R.id.button_more_2);
        moreButton2.setOnClickListener(onClickListener);

        back = view.findViewById(R.id.back);
    }

    public void init()
    {
        isSpread = false;
        isFirst = true;
        page = 0;
        size = 0;

        int length = maxNumberInRow * maxNumberOfRows;
        // Slots 0 and 1 are left visible; the other four are hidden until an expanded load shows
        // them.
        for ( int i = 2; i < length; i++ )
        {
            continueWatchingItemList[i].parent.setVisibility( View.GONE );
        }
        moreButton.setVisibility(View.VISIBLE);
        moreButton2.setVisibility(View.GONE);

        if ( isBackEnable == true )
        {
            isBackEnable = false;
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.blink_anim);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    back.setVisibility(View.GONE);
                }
                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            back.startAnimation(animation);
        } else {
            back.setVisibility(View.GONE);
        }
    }

    public void load()
    {
        ArrayList<Show> showList = ContinueWatchingManager.getInstance().getShowList();
        size = showList.size();
        // With no shows, the slots are left as they are and the section is hidden.
        if ( size == 0 )
        {
            judgeVisible();
            return;
        }

        ODKLog.d("CW", "size = " + size );
        Integer start = 0;
        Integer end = 0;
        int length = maxNumberInRow * maxNumberOfRows;

        // Collapsed: at most two shows from the start of the list, so size 1 gives end 1 and only
        // slot 0 is filled.
        if ( isSpread == false )
        {
            if ( size <= 2 ) {
                end = size;
            } else {
                end = 2;
            }
        }
        else
        {
            // Spread: the window starts at page * 6 modulo size and ends at size or six past
            // start, whichever is smaller. With size 8, page 1 gives start 6 and end 8.
            start = ( page * 6 ) % size;

            if ( start + 6 > size )
            {
                end = start + ( size - start );
            }
            else
            {
                end = start + 6;
            }
        }

        int i=0;
        Integer index = start;
        for ( ; i < length; i++,index++ )
        {
            // Past the window, page 0 hides the remaining slots, while later pages wrap index to 0
            // and fill the rest from the start of the list. With size 8 and page 1, slots 0 and 1
            // take shows 6 and 7, and slots 2 to 5 take shows 0 to 3.
            if ( index >= end )
            {
                if ( page == 0 ) {
                    continueWatchingItemList[i].parent.setVisibility(View.GONE);
                    continue;
                } else {
                    index = 0;
                }
            }
            continueWatchingItemList[i].parent.setVisibility(View.VISIBLE);

            Show show = showList.get(index);
            final ContinueWatchingItem cwItem = continueWatchingItemList[i];
            WatchPoint watchPoint = ContinueWatchingManager.getInstance().getWatchPoint(show.getEpisodeId());
            final WatchPoint watchpoint2 = watchPoint;

            Picasso.get()
                   .load(show.thumbnailOfEpisode)
                   .into(cwItem.poster);

            // Before the first expansion the progress views may not be measured yet, so the bar
            // width is set from a one-shot layout listener; afterwards the measured width is used
            // at once.
            if ( isFirst == true )
            {
                cwItem.progressFront.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ViewTreeObserver obs = cwItem.progressFront.getViewTreeObserver();
                        obs.removeOnGlobalLayoutListener(this);
                        layout(cwItem, watchpoint2);
                    }
                });
            } else {
                layout(cwItem, watchPoint);
            }

            cwItem.title.setText(show.getTitle());
            // cwIndex is the position in the manager's show list, not the slot number, and is what
            // the ShowBundle and the analytics event receive.
            final Integer cwIndex = index;
            cwItem.poster.setOnClickListener((v)->{
                ODKLog.d("CW", "index=" + cwIndex);
                // Clicks do nothing unless the context is a MediaListingActivity.
                if ( context instanceof MediaListingActivity ) {
                    ShowBundle showBundle = new ShowBundle.Builder()
                            .programId(show.getProgramId())
                            .episodeId(show.getEpisodeId())
                            .isCW(true)
                            .cwIndex(cwIndex)
                            .build();
                    ((MediaListingActivity)context).onClickShow(showBundle);

                    KCPAnalytics.INSTANCE.setCollectionName("Watched");
                    AnalyticsLog.INSTANCE.logSelectContentEvent(
                        "episode", show.getSlug(),
                        "Continue Watching", Integer.toString(cwIndex));
                }
            });

            // Each load adds a one-shot listener that, after layout, sets the poster height from
            // its measured width at a 1.78 ratio; a width of 356 gives a height of 200.
            cwItem.layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewTreeObserver obs = cwItem.layout.getViewTreeObserver();
                    obs.removeOnGlobalLayoutListener( this );

                    ViewGroup.LayoutParams layoutParams = cwItem.layout.getLayoutParams();
                    layoutParams.width = cwItem.layout.getMeasuredWidth();
                    layoutParams.height = (int)(layoutParams.width / 1.78f );
                    cwItem.layout.setLayoutParams( layoutParams );

                    ODKLog.d("CW", "PostSize: " + layoutParams.width + " x " + layoutParams.height);
                }
            });

            cwItem.plusIcon.setVisibility(View.VISIBLE);
            // Premium, Plus and Free24ForPremium each pick a badge image; any other type hides the
            // icon.
            if ( show.getContentBadgeType() == Show.ContentBadgeType.Premium ) {
                cwItem.plusIcon.setImageResource(R.drawable.ic_program_badge_premium);
            } else if ( show.getContentBadgeType() == Show.ContentBadgeType.Plus ) {
                cwItem.plusIcon.setImageResource(R.drawable.ic_program_badge_plus);
            } else if ( show.getContentBadgeType() == Show.ContentBadgeType.Free24ForPremium ) {
                cwItem.plusIcon.setImageResource(R.drawable.ic_program_badge_free);
            } else {
                cwItem.plusIcon.setVisibility(View.GONE);
            }
        }

        judgeVisible();
    }

    /**
     * Sets the progress bar to the watched fraction of the back bar's measured width, with a floor
     * of 5 percent; with no watch point the bar keeps its previous width. With width 200, a 30
     * percent position gives 60, and 1 percent gives 2, raised to 10.
     */
    private void layout(ContinueWatchingItem cwItem, WatchPoint watchPoint) {
        if ( watchPoint != null ) {
            int parentWidth = cwItem.progressBack.getMeasuredWidth();
            float per = watchPoint.getPosition() / (float) watchPoint.getDuration();
            ViewGroup.LayoutParams layoutParams = cwItem.progressFront.getLayoutParams();
            layoutParams.width = (int) (parentWidth * per);
            if (layoutParams.width < (int) (parentWidth * 0.05f)) {
                layoutParams.width = (int) (parentWidth * 0.05f);
            }
            cwItem.progressFront.setLayoutParams(layoutParams);
        }
    }

    private void judgeVisible()
    {
        // Shows the section, then hides it when size is 0, or hides both more buttons when every
        // show already fits: two or fewer shows, or six or fewer once spread.
        layout.setVisibility( View.VISIBLE );

        if ( size == 0 )
        {
            layout.setVisibility( View.GONE );
        }
        else if ( size <= maxNumberInRow || ( isSpread == true && size <= maxNumberInRow * maxNumberOfRows ) )
        {
            ODKLog.d("CW", "No more button");
            moreButton.setVisibility( View.GONE );
            moreButton2.setVisibility( View.GONE );
        }
    }

    /**
     * Views of one slot, looked up once in the constructor.
     */
    private class ContinueWatchingItem {
        LinearLayout parent;
        RelativeLayout layout;
        ImageButton poster;
        ImageView plusIcon;
        RelativeLayout progressBack;
        RelativeLayout progressFront;
        TextView title;
    }

}
