/*
 * Plays one episode of a program on a detail screen that also lists the program's episodes, with a
 * 16:9 player in portrait and a full-screen player in landscape. Program pages arrive through
 * view-model LiveData and sticky EventBus events and are indexed by episode id in
 * mEpisodeDetailModelHashMap. loadEpisode may first fetch user info, then playEpisode applies the
 * adult, member-only and PPV gates before it prepares the shared VideoController singleton or
 * hands the episode to the cast device. Ad groups, cast sessions and touch gestures feed back
 * through observers that pause, resume or reload the same episode id. Between onResume and
 * onPause, two main-thread handlers run a 1-second progress tick and a 200 ms subtitle refresh,
 * and continue-watching positions are recorded at pause, seek, completion, cast changes and back
 * navigation.
 */
package com.velvetia.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ChangeBounds;
import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.cytarix.analytics.KCPA;
import com.velvetia.android.ApplicationController;
import com.velvetia.android.Defines;
import com.velvetia.android.R;
import com.velvetia.android.UserPreferences;
import com.velvetia.android.advertisement.AdCustomParams;
import com.velvetia.android.advertisement.FullScreenAdProgressView;
import com.velvetia.android.advertisement.mediation.MediationMessageEvent;
import com.velvetia.android.billing.PPVBillingView;
import com.velvetia.android.common.ContinueWatchingManager;
import com.velvetia.android.common.ErrorView;
import com.velvetia.android.common.GlobalDataKey;
import com.velvetia.android.common.GlobalDataManager;
import com.velvetia.android.common.LogController;
import com.velvetia.android.common.ODKAlertDialogBuilder;
import com.velvetia.android.common.ODKLog;
import com.velvetia.android.common.SubtitleController;
import com.velvetia.android.common.VideoController;
import com.velvetia.android.common.VideoControllerListener;
import com.velvetia.android.common.WatchPoint;
import com.velvetia.android.dialog.SubtitleDialogFragment;
import com.velvetia.android.list.adapter.FullScreenEpisodesRecyclerViewAdapter;
import com.velvetia.android.list.adapter.ListItemViewType;
import com.velvetia.android.list.adapter.ProgramDetailEpisodesRecyclerViewAdapter;
import com.velvetia.android.list.decorator.FullScreenEpisodeListItemDecorator;
import com.velvetia.android.list.decorator.ProgramDetailEpisodesItemDecorator;
import com.velvetia.android.message_event.AdsGroupMessageEvent;
import com.velvetia.android.message_event.ContentItemClickMessageEvent;
import com.velvetia.android.message_event.NextPageLoadedMessageEvent;
import com.velvetia.android.message_event.ProgramLoadedMessageEvent;
import com.velvetia.android.model.EpisodeTitleModel;
import com.velvetia.android.model.ListItemCategory;
import com.velvetia.android.model.MotionPictureRatingSystem;
import com.velvetia.android.model.ProductInfo;
import com.velvetia.android.model.Show;
import com.velvetia.android.model.ShowBundle;
import com.velvetia.android.model.SubtitleItem;
import com.velvetia.android.model.SubtitleType;
import com.velvetia.android.model.content_list_item.ContentListItemContentModel;
import com.velvetia.android.model.content_list_item.ContentListItemModel;
import com.velvetia.android.model.response.EpisodeDetailModel;
import com.velvetia.android.model.response.ProgramDetailModel;
import com.velvetia.android.model.response.ProgramModel;
import com.velvetia.android.player.AdultWarningView;
import com.velvetia.android.player.ContentPlayerView;
import com.velvetia.android.player.MuxDataBundle;
import com.velvetia.android.player.PlayerControlViewWrapper;
import com.velvetia.android.player.PlayerGestureControllerView;
import com.velvetia.android.player.PlayerGestureType;
import com.velvetia.android.player.PlayerOnTouchListener;
import com.velvetia.android.player.PreviewView;
import com.velvetia.android.utils.AnalyticLog;
import com.velvetia.android.utils.CastUtils;
import com.velvetia.android.utils.M3U8Parser;
import com.velvetia.android.utils.Pair;
import com.velvetia.android.utils.Utils;
import com.velvetia.android.utils.UtilsV2;
import com.velvetia.android.utils.analytics.AnalyticsLog;
import com.velvetia.android.utils.analytics.KCPAnalytics;
import com.velvetia.android.utils.analytics.PlayAnalyticsEventController;
import com.velvetia.android.viewmodels.AdsViewModel;
import com.velvetia.android.viewmodels.ContentPlayerViewModel;
import com.velvetia.android.viewmodels.ProgramDetailViewModel;
import com.velvetia.android.viewmodels.ProgramEpisodesRecyclerViewModel;
import com.squareup.picasso.Picasso;

import dagger.hilt.android.AndroidEntryPoint;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import me.drakeet.support.toast.ToastCompat;

import org.fredy.jsrt.api.SRT;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@AndroidEntryPoint
public class ProgramDetail3Activity extends Hilt_ProgramDetail3Activity implements
        VideoControllerListener, VideoController.NetworkStatusListener,
        PlayerControlViewWrapper.PlayerControlViewEventListener {
    /**
     * One key serves both the launch Intent extra and the saved instance state, so processBundle
     * reads a ShowBundle from whichever source is present.
     */
    public static final String EXTRA_SHOW_BUNDLE     = "EXTRA_SHOW_BUNDLE";
    /**
     * Passed as the payload of notifyItemChanged, so the adapters receive it in the payload list
     * of their bind call when only the now-playing marker moved.
     */
    public static final String NEW_POSITION_UPDATE_FLAG = "NEW_POSITION_UPDATE_FLAG";
    private static final String TAG = ProgramDetail3Activity.class.getSimpleName();


    /**
     * Both handlers are created while the activity is constructed on the main thread, so they post
     * to the main looper. That lets the tick and subtitle runnables touch views directly.
     */
    private final Handler mProgressHandler = new Handler();
    private final Handler mSubtitleHandler = new Handler();
    private FrameLayout mContentOverlayContainer;
    /**
     * Gates showVideoController. It is set false in onCreate and true once setupEpisode or
     * setupInitialEpisodes has an episode to show, and nothing in this class sets it back to
     * false.
     */
    private boolean mIsLoadComplete;
    private Button mRegionButton;
    private ImageButton mRegionButtonBack;
    private RelativeLayout mRegionLayout;
    private Button mBtnContactUs;
    private ImageButton mBtnMemberOnlyBack;
    private ConstraintLayout mLayoutMemberOnly;
    private TextView mTvMemberOnlyBody;
    private TextView mTvMemberOnlyTitle;
    /**
     * Suppresses the "program loaded" toast for the first playEpisode after a program load.
     * playEpisode sets it true afterwards, so later episode switches do show the toast.
     */
    private boolean mIsShowInfo;
    private boolean mIsResume;
    private FrameLayout mLayoutEpisodesListLoading;
    private TextView         mSubtitleView;
    private ImageButton mSwipeTutorialView;

    @Nullable
    private String mChromeCastImagePath = null;
    /**
     * True while the user drags the seek bar. tick then skips updateProgressViews, so the
     * one-second refresh does not move the thumb back under the finger.
     */
    private boolean mIsControlProgress;
    /**
     * Taken from the ShowBundle. It sets AnalyticLog's from-RC value to 1 in onCreate and to 2
     * once the user picks another episode in onClickShow.
     */
    private boolean mFromRC;
    private PPVBillingView mBillingView;
    /**
     * Records whether the PPV billing view is meant to be shown. setupPPVBillingView reads it when
     * the views are built and reloads mProductInfo when it is set.
     */
    private boolean mVisibleBillingView = false;
    private ErrorView mVideoErrorView;
    private ErrorView mFullScreenLoadingErrorView;
    @Inject ProgramDetailViewModel mProgramDetailViewModel;
    @Inject AdsViewModel mAdsViewModel;
    private ContentPlayerViewModel mContentPlayerViewModel;

    private FullScreenAdProgressView          mFullScreenAdProgressView;
    /**
     * Set by onNetworkTimeOut and cleared by onNetworkResume or a new program model.
     * updateVideoLoadingErrorViewVisibility mirrors it onto mVideoErrorView after orientation
     * changes.
     */
    private boolean mIsVideoTimedOut;
    private ProgramEpisodesRecyclerViewModel mProgramEpisodeRecyclerViewModel;
    private ProgramDetailEpisodesRecyclerViewAdapter mEpisodesRecyclerViewAdapter;
    private FullScreenEpisodesRecyclerViewAdapter mFullScreenEpisodesRecyclerViewAdapter;
    private PlayAnalyticsEventController mPlayAnalyticsEventController;
    /**
     * Holds the single pending auto-hide timer. hideVideoControllerWithDelayInSec disposes the
     * previous timer before it creates a new one, so only the latest delay takes effect.
     */
    private Disposable hideVideoControllerDisposable;

    /**
     * The Show built from the episode most recently passed to playEpisode (set before the
     * member-only and PPV gates). Every continue-watching write in this class targets it, and it
     * stays null until playEpisode first gets that far.
     */
    private Show loggedShow;
    private ConstraintLayout                  mLayoutPlayerArea;
    private ContentPlayerView mContentPlayerView;
    private PlayerGestureControllerView mGestureControllerView;
    private RecyclerView                        mEpisodesRecyclerView;
    private RecyclerView mFullScreenEpisodesRecyclerView;

    /**
     * Set when an ad group ends with a network error. The retry button of the network dialog then
     * resumes the ad group instead of running the base class retry.
     */
    private boolean mIsAdLoadFailedDueToNetworkError;
    /**
     * Whether playback was opened from continue watching. playEpisode reports it once as a
     * CW_EVENT with mCwIndex and then clears it. Switching episodes, confirming the adult warning
     * and completing a purchase also clear it.
     */
    private Boolean mIsFromCW;
    /**
     * Tells the user-info observers which flow asked for the refresh. When true, the reply plays
     * mEpisodeId. When false, the reply sets up mPreparedShow without playing it.
     */
    private boolean mIsRequestFromLoadEpisode;



    /**
     * Must run before onResume posts mSubtitleRunnable, because the runnable reads mSubtitleQue on
     * every pass.
     */
    private void initPlayerControllerParams() {
        mSubtitleQue      = new LinkedList<>();
        mIsShowInfo       = false;

        // onCreate sets mIsLoadComplete to false just before this call, so nothing is shown yet.
        // The controller first appears once an episode is set up.
        showVideoController();
    }

    /**
     * Also closes any open subtitle dialog, so the dialog never outlives the controls that opened
     * it.
     */
    private void hideVideoController() {
        mContentPlayerView.hideControlView();
        dismissSubtitleDialog();
    }

    private void showVideoController() {
        // Nothing is shown before an episode is set up or while casting, because the cast view
        // replaces the controls. Each show restarts a 3-second auto-hide timer.
        if (mIsLoadComplete && !mProgramDetailViewModel.isCasting()) {
            hideVideoControllerWithDelayInSec(3);
            mContentPlayerView.showControlView();
            dismissSubtitleDialog();
        }
    }

    /**
     * The timer waits on the io scheduler and delivers on the main thread, because
     * hideVideoController touches views. Example: pausing schedules 20 s, then pressing play
     * within that time replaces it with 3 s.
     */
    private void hideVideoControllerWithDelayInSec(int sec) {
        cancelHideVideoControllerWithDelay();
        ODKLog.w(TAG, "hideVideoControllerWithDelayInSec time => " + sec);
        hideVideoControllerDisposable = Single.timer(sec, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((o -> hideVideoController()));
    }

    /**
     * Does nothing when no timer was scheduled or the timer has already fired and been disposed.
     */
    private void cancelHideVideoControllerWithDelay() {
        ODKLog.d(TAG, "cancelHideVideoControllerWithDelay");
        if (hideVideoControllerDisposable != null && !hideVideoControllerDisposable.isDisposed()) {
            hideVideoControllerDisposable.dispose();
        }
    }

    /**
     * saved5log holds the last whole-second position seen by tick. count5log counts how many times
     * that second changed. playEpisode resets both to 0 unless it is resuming after a cast switch.
     */
    private int saved5log, count5log;


    /**
     * Runs once a second from mProgressRunnable, and directly from onResume and
     * onConfigurationChanged. The counter rises only when the whole-second position differs from
     * the last one seen, so a paused player adds nothing, and a seek counts as a single change.
     */
    private void tick() {
        if (!mIsControlProgress) {
            updateProgressViews();

            int pos = (int) VideoController.INSTANCE.getPositionInSec();
            if (saved5log != pos) {
                count5log++;
                saved5log = pos;

                // Example: positions 0,1,2,3,4,5 change the saved second five times, so the
                // 5-second events fire when position 5 is seen. The counter starts at 0 and
                // saved5log at 0, so position 0 itself is not counted.
                if (count5log == 5) {
                    ODKLog.d(TAG, "5sec");
                    AnalyticLog.getInstance().trackEvent(this, "play5", "Video_5sec_Play", "Video/" + AnalyticLog.getInstance().currentCategory, AnalyticLog.getInstance().slug, "Program/" + AnalyticLog.getInstance().currentCategory + "/" + AnalyticLog.getInstance().slug);
                    AnalyticLog.getInstance().logFirst5SecPlay(AnalyticLog.getInstance().slug, AnalyticLog.getInstance().slug, AnalyticLog.getInstance().cp, AnalyticLog.getInstance().currentCategory);
                }
                // Fires on counts 300, 600, 900 and so on, and reports each block as 300 seconds
                // of viewing. The last argument is true whenever the from-RC value is 1 or 2.
                if (count5log % 300 == 0) {
                    ODKLog.d(TAG, "5min");
                    AnalyticLog.getInstance().trackEvent(this, "play5", "Video_5min_Play", "Video/" + AnalyticLog.getInstance().currentCategory, AnalyticLog.getInstance().slug, "Program/" + AnalyticLog.getInstance().currentCategory + "/" + AnalyticLog.getInstance().slug);
                    AnalyticLog.getInstance().logViewHour(AnalyticLog.getInstance().slug, AnalyticLog.getInstance().slug, AnalyticLog.getInstance().cp, AnalyticLog.getInstance().currentCategory, 300, AnalyticLog.getInstance().getFromRC() != 0);
                }
            }
        }
    }

    /**
     * Common entry point for every load and reload. It stops ad injection, hides the member-only,
     * region and billing overlays, shows the spinner and publishes the id globally. Plus and
     * Premium episodes first refresh the user info; the user-info observer then calls playEpisode
     * because mIsRequestFromLoadEpisode is set.
     */
    public void loadEpisode(final String episodeId) {
        ODKLog.d(TAG, "loadEpisode: " + episodeId);

        mAdsViewModel.stopAdsInjectionController();

        // Both an empty id and the four-letter text "null" count as missing and end in the
        // full-screen error view. The error view is skipped while the activity is finishing.
        if (TextUtils.isEmpty(episodeId) || episodeId.compareTo("null") == 0) {
            if (!isFinishing()) {
                showFullScreenLoadingErrorView();
            }
            return;
        }

        mVideoLoadingProgressContainer.setVisibility(View.VISIBLE);

        mLayoutMemberOnly.setVisibility(View.GONE);

        mRegionLayout.setVisibility(View.GONE);
        mBillingView.setVisibility(View.GONE);

        mEpisodeId = episodeId;
        GlobalDataManager.INSTANCE.put(GlobalDataKey.NOW_PLAYING_EPISODE_ID, mEpisodeId);

        hideVideoController();

        // A fresh list is assigned here so that setSubtitlesInfo, which clears and refills it, and
        // getCurrentSubtitle have a non-null list from the first load on.
        mSubtitleItemList = new ArrayList<>();

        // Cleared so the next onPause and onResume run their full stop and restart logic again.
        mShowBenefit = false;

        if (isPlusPremiumContent(episodeId)) {
            mIsRequestFromLoadEpisode = true;
            mProgramDetailViewModel.requestUserInfo();
        } else {
            playEpisode(episodeId);
        }
    }

    /**
     * Returns false when the episode's page has not been indexed yet. Such an id goes straight to
     * playEpisode, which then shows the loading error.
     */
    private boolean isPlusPremiumContent(String episodeId) {
        EpisodeDetailModel episodeDetailModel = mEpisodeDetailModelHashMap.get(episodeId);
        if (episodeDetailModel != null) {
            return new Show(episodeDetailModel).getContentBadgeType() == Show.ContentBadgeType.Premium ||
                    new Show(episodeDetailModel).getContentBadgeType() == Show.ContentBadgeType.Plus;
        }
        return false;
    }

    /**
     * Ads are injected only when the episode carries an ad and an ad map, and never while casting.
     */
    private boolean shouldShowAds(EpisodeDetailModel episodeDetailModel) {
        return episodeDetailModel.getAd() != null &&
                episodeDetailModel.getAd().getAdmap() != null &&
                !mProgramDetailViewModel.isCasting();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AdsGroupMessageEvent event) {
        // The view model is updated first, so getAdsGroupProgress already reflects this event in
        // the cases below. Being sticky, the last event posted before registration in onCreate is
        // also delivered.
        mAdsViewModel.onAdsGroupMessageEvent(event);

        switch (event.getEvent()) {
            case STARTED:
                // A group with a pod count of 0 leaves content playing and the overlay hidden.
                if (mAdsViewModel.getAdsGroupProgress().getPod() > 0) {
                    mFullScreenAdProgressView.setProgress(mAdsViewModel.getAdsGroupProgress());
                    mFullScreenAdProgressView.setVisibility(View.VISIBLE);
                    VideoController.INSTANCE.pause();
                    mPlayAnalyticsEventController.pause();
                }
                break;
            case PROGRESS:
                mFullScreenAdProgressView.setProgress(mAdsViewModel.getAdsGroupProgress());
                break;
            case COMPLETED:
            // Both normal completion and an empty fill resume the content and the play analytics.
            case COMPLETED_NO_FILL:
                mFullScreenAdProgressView.setVisibility(View.GONE);
                VideoController.INSTANCE.play();
                mPlayAnalyticsEventController.resume();
                break;
            case COMPLETED_NETWORK_ERROR:
                mIsAdLoadFailedDueToNetworkError = true;
                showNetworkErrorDialog();
                break;
            default:
                // Any event value not listed above throws, so a new event type must be added here.
                throw new IllegalStateException("Unexpected value: " + event.getEvent());
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MediationMessageEvent event) {
        // Mediation events are passed on unchanged, with this activity as context.
        mAdsViewModel.onMediationMessageEvent(this, event);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ContentItemClickMessageEvent event) {
        // 이전에 재생하고 있던 아이템의 포지션을 획득한다.
        final int prevPosition = mProgramEpisodeRecyclerViewModel.getNowPlayingPosition();
        // 새로 재생할 아이템의 포지션을 획득한다.
        final int newPosition = event.getPosition();

        onClickShow(event.getShowBundle());

        // Both rows are refreshed even when onClickShow returned early for the same episode, so
        // the marker still follows the tapped row.
        notifyRecyclerViewsPositionUpdate(prevPosition, newPosition);

        mProgramEpisodeRecyclerViewModel.setNowPlayingPosition(newPosition);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ProgramLoadedMessageEvent event) {
        // A null model means the first page failed to load, and the full-screen error view offers
        // a retry through invalidateEpisodeList.
        final ProgramModel programModel = event.getProgramModel();
        if (programModel == null) {
            showFullScreenLoadingErrorView();
            return;
        }
        // Ad parameters for the inline list use the program slug, the owner group and the category
        // slug found by getCurrentCategorySlug. fullscreen is set to 0 for this list.
        mEpisodesRecyclerViewAdapter.setAdCustomParams(new AdCustomParams
                .Builder()
                .program(programModel.getProgram().getSlug())
                .partner(programModel.getProgram().getOwnerGroup())
                .category(getCurrentCategorySlug(programModel))
                .fullscreen(0)
                .build());

        // Indexed before processProgramModel, so later lookups by id in isPlusPremiumContent and
        // playEpisode find this page's episodes.
        addEpisodeDetailModel(programModel);

        mProgramDetailViewModel.processProgramModel(programModel, mEpisodeId);
    }

    @Nullable
    private String getCurrentCategorySlug(ProgramModel programModel) {

        ArrayList<ListItemCategory> allCategoryList =
                (ArrayList<ListItemCategory>) GlobalDataManager.INSTANCE.get(GlobalDataKey.CATEGORY_LIST);
        String categoryId = programModel.getProgram().getTopEpisode().getCategoryId();

        if (allCategoryList != null) {
            for(ListItemCategory category : allCategoryList) {
                if(categoryId.equalsIgnoreCase(category.getId())){
                    return category.getSlug();
                }
            }
        }
        return null;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NextPageLoadedMessageEvent event) {
        // Later pages are indexed the same way. When setupEpisode could not find mEpisodeId
        // earlier, each new page is searched until it turns up.
        final ProgramModel programModel = event.getProgramModel();
        if (programModel == null) {
            showFullScreenLoadingErrorView();
            return;
        }
        addEpisodeDetailModel(programModel);

        if (mIsLookingUpEpisode) {
            // Deferred with post to the next main-loop pass, after this event handler has
            // returned.
            mEpisodesRecyclerView.post(() -> {
                Pair<Integer, EpisodeDetailModel> result = mProgramEpisodeRecyclerViewModel
                        .findEpisodeDetailModel(mEpisodeId, programModel.getData());
                if (result != null) {
                    mIsLookingUpEpisode = false;

                    Show show = new Show(result.second);
                    // Turns the page number and the index within that page into the adapter
                    // position, which becomes the now-playing row and the scroll target.
                    final int pos = mProgramEpisodeRecyclerViewModel.calculateEpisodePosition(event.getPage(), result.first);
                    mProgramEpisodeRecyclerViewModel.setNowPlayingPosition(pos);
                    scrollEpisodesRecyclerViewTo(pos);
                    setupEpisode(show);
                    
                } else {
                    // The episode is not on this page, keep looking it up.
                    setupEpisode(null);
                }
            });
        }
    }

    /**
     * Positions 0 to 3 all scroll to the very top of the list. Higher positions put that item at
     * the top edge. Example: 3 scrolls to 0, and 10 scrolls to 10.
     */
    private void scrollEpisodesRecyclerViewTo(int position) {
        final GridLayoutManager layoutManager =
                (GridLayoutManager) mEpisodesRecyclerView.getLayoutManager();

        if (layoutManager != null) {
            boolean test = position < 4;
            if (test) {
                layoutManager.scrollToPositionWithOffset(0, 0);
            } else {
                layoutManager.scrollToPositionWithOffset(position, 0);
            }
        }
    }

    /**
     * Both adapters receive the same paged list (see setupContentModelsLiveDataObserver), so one
     * pair of positions is valid for both. The old row is redrawn without the marker and the new
     * row with it.
     */
    private void notifyRecyclerViewsPositionUpdate(int oldPosition, int newPosition) {
        mFullScreenEpisodesRecyclerViewAdapter.notifyItemChanged(oldPosition, NEW_POSITION_UPDATE_FLAG);
        mFullScreenEpisodesRecyclerViewAdapter.notifyItemChanged(newPosition, NEW_POSITION_UPDATE_FLAG);
        mEpisodesRecyclerViewAdapter.notifyItemChanged(oldPosition, NEW_POSITION_UPDATE_FLAG);
        mEpisodesRecyclerViewAdapter.notifyItemChanged(newPosition, NEW_POSITION_UPDATE_FLAG);
    }

    /**
     * Later pages overwrite an entry that has the same id, and entries are never removed, so the
     * map grows with every loaded page.
     */
    private void addEpisodeDetailModel(ProgramModel programModel) {
        for(EpisodeDetailModel episodeDetailModel : programModel.getData()) {
            mEpisodeDetailModelHashMap.put(episodeDetailModel.getId(), episodeDetailModel);
        }
    }

    @Override
    public void onClickShow(ShowBundle showBundle) {
        // Tapping the episode that is already loaded does nothing. The id match ignores case.
        final String newEpisodeId = showBundle.getEpisodeId();
        if (mEpisodeId != null && mEpisodeId.equalsIgnoreCase(newEpisodeId)) {
            return;
        }
        // Saves the position of the episode being left before mEpisodeId is overwritten.
        setPreviousEpisodeCWInfo(mEpisodeId);
        mEpisodeId       = newEpisodeId;
        mIsFromCW        = false;
        mCwIndex         = 0;
        // A tapped episode plays at once, without the preview overlay, and resumes from its own
        // continue-watching point because the CW fields are reset.
        mAutoPlay        = true;
        VideoController.INSTANCE.pause();
        mVisibleBillingView = false;
        if (mFromRC) {
            AnalyticLog.getInstance().setFromRC(2);
        }
        if (mProgramDetailViewModel.isCasting()) {
            // Clearing the cast marker keeps the next playEpisode off the cast-resume path, so
            // play counters and screen tracking are reset for the new episode.
            mChromecastGUID = "";
        }
        // Removes the preview and adult overlays so they do not cover the new episode.
        removeAllOverlays();
        loadEpisode(mEpisodeId);
    }

    private void setPreviousEpisodeCWInfo(String prevEpisodeId) {
        // Uses ExoPlayer's own duration and position in seconds. Nothing is recorded when the
        // previous id was never indexed.
        EpisodeDetailModel prevModel = mEpisodeDetailModelHashMap.get(prevEpisodeId);
        if (prevModel != null) {
            ContinueWatchingManager.getInstance().recordWatchPoint(
                    new Show(prevModel),
                    (int) VideoController.INSTANCE.getExoPlayerDurationInSec(),
                    (int) VideoController.INSTANCE.getExoPlayerPositionInSec());
        }
    }

    // region Play Episode List
    private boolean mIsLookingUpEpisode;
    /**
     * Maps episode id to its detail model for every page seen. playEpisode reads its playback data
     * from here only.
     */
    private final Map<String, EpisodeDetailModel> mEpisodeDetailModelHashMap = new HashMap<>();
    // endregion

    @Override
    public void onNetworkTimeOut(ExoPlaybackException error) {
        // Called by VideoController when loading times out. Setting mAutoPlay makes a recreated or
        // refreshed screen play directly instead of waiting behind the preview. The error view
        // shows the exception type number as its code, and its retry listener calls loadEpisode.
        ODKLog.e(TAG, "Video loading failed", error);

        mIsVideoTimedOut = true;
        mAutoPlay = true;

        mVideoErrorView.setErrorCode(Integer.toString(error.type));
        mVideoErrorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNetworkResume() {
        // Connectivity is back, so the timeout flag and the video error view are cleared. Playback
        // itself is not restarted here.
        mIsVideoTimedOut = false;
        mVideoErrorView.setVisibility(View.GONE);
    }

    @Override
    protected void onNetworkErrorDialogRetryClicked() {
        // Resumes the interrupted ad group once. The flag is cleared first, so a later network
        // error outside ads goes back to the base retry.
        if (mIsAdLoadFailedDueToNetworkError) {
            mIsAdLoadFailedDueToNetworkError = false;
            mAdsViewModel.resumeAdsGroup(this);
        } else {
            super.onNetworkErrorDialogRetryClicked();
        }
    }

    @Override
    protected void onNetworkErrorDialogCanceled() {
        // Dismissing the dialog behaves like pressing its close button.
        onNetworkErrorDialogCloseClicked();
    }

    // region Activity Lifecycle

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Must come first: Hilt fills mProgramDetailViewModel and mAdsViewModel during this call,
        // and nearly everything below uses them.
        super.onCreate(savedInstanceState);
        ODKLog.d(TAG, "onCreate");
        setContentView(R.layout.activity_program_detail3);
        // Subscribes the onMessageEvent handlers. Because they are sticky, each one at once
        // receives the last event of its type that was posted before this point.
        EventBus.getDefault().register(this);

        // Runs before initViewModels because the episodes view-model factory needs mProgramId.
        processBundle(savedInstanceState);
        initViewModels();

        // LiveData observers bound to this activity receive values only once it is started, so
        // they can rely on the views that setCommonViewResource wires up below.
        setupObservers();

        // The adapters must exist before setCommonViewResource attaches them to the two recycler
        // views.
        mFullScreenEpisodesRecyclerViewAdapter = new FullScreenEpisodesRecyclerViewAdapter();
        mEpisodesRecyclerViewAdapter = new ProgramDetailEpisodesRecyclerViewAdapter(mFromRC);

        setCommonViewResource();

        // The first layout follows the current orientation; later changes go through
        // onConfigurationChanged.
        if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            enterPortraitMode();
        } else {
            enterLandscapeMode();
        }

        setupRegionInformation();

        mPlayAnalyticsEventController = new PlayAnalyticsEventController();

        mShowBenefit = false;
        mIsControlProgress = false;
        mIsLoadComplete = false;
        // 1 marks a session opened from a recommendation and 0 any other entry. onClickShow later
        // changes the value to 2.
        if (mFromRC) {
            AnalyticLog.getInstance().setFromRC(1);
        } else {
            AnalyticLog.getInstance().setFromRC(0);
        }

        initPlayerControllerParams();
        setSystemUiVisibilityChangeListener();

        // VideoController is a singleton, so this replaces whatever listener an earlier screen
        // set.
        VideoController.INSTANCE.setVideoControllerListener(this);
    }

    private void processBundle(Bundle savedInstanceState) {
        // Saved state wins over the Intent, so a recreated activity continues with the episode
        // that was playing rather than the one it was launched with. One of the two must carry a
        // ShowBundle.
        final ShowBundle showBundle = savedInstanceState != null
                ? savedInstanceState.getParcelable(EXTRA_SHOW_BUNDLE)
                : getIntent().getParcelableExtra(EXTRA_SHOW_BUNDLE);

        mProgramId = showBundle.getProgramId();
        mEpisodeId = showBundle.getEpisodeId();
        mIsFromCW = showBundle.isCW();
        mCwIndex = showBundle.getCwIndex();
        mAllowAdultContent = showBundle.getAllowAdult();
        mAutoPlay = showBundle.getAutoPlay();
        mFromRC = showBundle.isFromRecommended();


    }

    /**
     * The episodes view model is keyed by program id through its factory. ViewModelProvider
     * returns the same instance across a recreate of this activity.
     */
    private void initViewModels() {
        initProgramDetailViewModel();

        mProgramEpisodeRecyclerViewModel = new ViewModelProvider(this,
                new ProgramEpisodesRecyclerViewModel.Factory(mProgramId))
                .get(ProgramEpisodesRecyclerViewModel.class);

        mContentPlayerViewModel = new ViewModelProvider(this).get(ContentPlayerViewModel.class);
    }



    @SuppressLint("CheckResult")
    private void initProgramDetailViewModel() {
        // A cast status update opens the expanded cast controls screen. The two observers below
        // forward later session and continue-watching values to the view model.
        mProgramDetailViewModel.getCastController().setOnStatusUpdateListener(() -> {
            final Intent intent = new Intent(ProgramDetail3Activity.this,
                    ExpandedControlsActivity.class);
            startActivity(intent);
        });

        mProgramDetailViewModel.getCastController().getSessionStateLiveData()
                .observe(this, castSessionState -> {
                    // Skip the first value, delivered as soon as the observer is registered.
                    if(ignoreSessionStateObserver) {
                        ignoreSessionStateObserver = false;
                    } else {
                        mProgramDetailViewModel.handleSessionState(castSessionState);
                    }
                });

        mProgramDetailViewModel.getCastController().getContinueWatchInfoLiveData()
                .observe(this, continueWatchInfo -> {
                    // Skip the first value, delivered as soon as the observer is registered.
                    if(ignoreContinueWatchInfoObserver) {
                        ignoreContinueWatchInfoObserver = false;
                    } else {
                        mProgramDetailViewModel.handleContinueWatchInfo(continueWatchInfo);
                    }

                });
    }

    private void setupAdsInfoObserver() {
        // Each ads-info value goes back to the view model together with this activity.
        mAdsViewModel.getAdsInfo().observe(this, adsInfo ->
                mAdsViewModel.handleAdsInfo(this, adsInfo));
    }

    /**
     * All observers are registered in onCreate, before the first onStart, so none of them misses
     * the first value.
     */
    private void setupObservers() {
        setupCastObserver();
        setupContentModelsLiveDataObserver();
        setupProgramRequestObserver();
        setupAdsTimeMarkerIndexObserver();
        setupAdsInfoObserver();
        setupPlayerOnTouchListenerObservers();
    }

    @SuppressLint("CheckResult")
    private void setupCastObserver() {
        // STARTING pauses local playback, and STARTED reloads the episode for the cast device.
        // ENDED reloads it locally and then disconnects, while any other state is reported as a
        // failure.
        mProgramDetailViewModel.getCastStateLiveData()
                .observe(this, castState -> {
                    ODKLog.d(TAG, "CastObserver -> " + castState.name());
                    switch (castState) {
                        case STARTING:
                            onCastConnecting();
                            break;
                        case STARTED:
                            onCastConnected();
                            break;
                        case ENDED:
                            onCastDisconnected();
                            mProgramDetailViewModel.disconnectCast();
                            break;
                        default:
                            onCastFailed();
                            break;
                    }
                });
    }

    private void setupAdsTimeMarkerIndexObserver() {
        // Each new set of ad positions redraws the ad markers on the seek bar.
        mAdsViewModel.getAdsTimeMarkerIndex().observe(this,
                adsTimeMarkerIndex ->
                        resetAdTimeIndicator(adsTimeMarkerIndex.getAdsIndexList()));
    }

    /**
     * Besides the touch listener observers, this also registers the user-info observers.
     */
    private void setupPlayerOnTouchListenerObservers() {
        setupPlayerGestureTypeLiveDataObserver();
        setupPlayerResizeModeLiveDataObserver();
        setupPlayerUiTimeMovedLiveDataObserver();
        setupPlayerActionUpLiveDataObserver();
        setupUserInfoLiveDataObserver();
    }

    private void setupPlayerGestureTypeLiveDataObserver() {
        // Any gesture other than IDLE calls showVideoController, then hides the control view
        // again. The net result is a fresh auto-hide timer and a closed subtitle dialog while the
        // controls stay hidden. Only a horizontal drag shows the seek overlay.
        mPlayerOnTouchListener.getGestureTypeLiveData().observe(this,
                gestureType -> {
                    if (gestureType != PlayerGestureType.IDLE) {
                        showVideoController();

                        if (gestureType == PlayerGestureType.HORIZONTAL) {
                            mGestureControllerView.showUI();
                        }

                        mContentPlayerView.hideControlView();
                    }
                });
    }

    private void setupPlayerResizeModeLiveDataObserver() {
        // Pinch gestures switch the player's resize mode.
        mPlayerOnTouchListener.getResizeModeLiveData().observe(this,
                resizeMode -> mContentPlayerView.setResizeMode(resizeMode));
    }

    private void setupPlayerUiTimeMovedLiveDataObserver() {
        // While dragging, the overlay text is computed from the current position, the duration and
        // the drag amount in whole seconds.
        mPlayerOnTouchListener.getUiTimeMovedLiveData().observe(this,
                timeMoved -> mGestureControllerView.updateView(
                        mContentPlayerViewModel.getGestureTimeResource(
                                VideoController.INSTANCE.getPositionInSec(),
                                VideoController.INSTANCE.getDurationInSec(),
                                timeMoved.intValue())));
    }

    /**
     * A finished drag seeks and a plain tap toggles the controls. The seek is skipped while
     * playback is under 200 ms or when the drag moved 0. A positive move is logged as fast-forward
     * and a negative one as rewind. The target comes from the view model, and the watch point is
     * stored in seconds, for example 90500 ms is stored as 90.
     */
    private void setupPlayerActionUpLiveDataObserver() {
        mPlayerOnTouchListener.getActionUpLiveData().observe(this,
                actionUpData -> {
                    if (actionUpData.isGestureInMotion()) {
                        // 플레이어에 터치 등을 한 경우, 플레이어 컨트롤러를 보여준다.
                        showVideoController();

                        long currPosMs = VideoController.INSTANCE.getPositionInMS();
                        long totalDurationMs = VideoController.INSTANCE.getDurationInMS();
                        int timeMoved = actionUpData.getTimeMoved();

                        if (currPosMs < 200) {
                            return;
                        }

                        if (timeMoved == 0) {
                            return;
                        }


                        if (timeMoved > 0) {
                            AnalyticsLog.INSTANCE.logPlayerClickEvent("button", "fastforward");
                        } else {
                            AnalyticsLog.INSTANCE.logPlayerClickEvent("button", "rewind");
                        }
                        KCPAnalytics.INSTANCE.updateWatchPlayerStatus(KCPA.ACTION_TYPE.PAUSE);
                        KCPAnalytics.INSTANCE.updateWatchPlayerStatus(KCPA.ACTION_TYPE.SEEK);

                        final long nextPosMs = mContentPlayerViewModel
                                .getPositionOnActionUp(currPosMs, totalDurationMs, timeMoved);

                        VideoController.INSTANCE.setPositionInMS(nextPosMs);
                        ContinueWatchingManager.getInstance().recordWatchPoint(loggedShow, (int)(totalDurationMs/1000), (int)(nextPosMs/1000));

                        mGestureControllerView.hideUI();
                    } else {
                        if (mContentPlayerView.isControlViewVisible()) {
                            hideVideoController();
                        } else {
                            showVideoController();
                        }
                    }
                });
    }

    private void setupUserInfoLiveDataObserver() {
        // Both the reply and the error continue the same flow, so a failed user-info request still
        // plays or prepares the episode. The error path skips handleUserInfoResponse, so the play
        // level stays as it was before.
        ODKLog.d(TAG, "setupUserInfoLiveDataObserver");
        mProgramDetailViewModel.getUserInfoLiveData()
                .observe(this, userInfoResponse -> {
                    mProgramDetailViewModel.handleUserInfoResponse(userInfoResponse);
                    if(mIsRequestFromLoadEpisode) {
                        playEpisode(mEpisodeId);
                        mIsRequestFromLoadEpisode = false;
                    } else {
                        setupInitialEpisodes(mPreparedShow);
                    }
                });

        mProgramDetailViewModel.getUserInfoErrorData()
                .observe(this, throwable -> {
                    if(mIsRequestFromLoadEpisode) {
                        playEpisode(mEpisodeId);
                        mIsRequestFromLoadEpisode = false;
                    } else {
                        setupInitialEpisodes(mPreparedShow);
                    }

                });
    }

    private void showChromecastErrorDialog() {
        // The OK button only dismisses the dialog; the cast has already been disconnected by
        // onCastFailed.
        new ODKAlertDialogBuilder(this)
                .setTitle(R.string.chromecast_error_title)
                .setMessage(getResources().getString(R.string.chromecast_error_message))
                .setPositiveButton(R.string.ok, (dialog, id) -> {
                })
                .show();
    }

    private void updatePlayerSeekBar(int positionSeconds, int durationSeconds) {
        // The seek bar works in whole seconds. The maximum is set before the progress so that the
        // progress is not clamped to an older, smaller maximum.
        mContentPlayerView.setSeekBarMax(durationSeconds);
        mContentPlayerView.setSeekBarProgress(positionSeconds);
    }

    private void updatePlayerProgressTexts(long positionSeconds, long durationSeconds) {
        // formatElapsedTime turns seconds into clock text, for example 125 into "02:05" and 3725
        // into "1:02:05".
        String duration = DateUtils.formatElapsedTime(durationSeconds);
        String position = DateUtils.formatElapsedTime(positionSeconds);

        mContentPlayerView.setDurationText(duration);
        mContentPlayerView.setCurrentPositionText(position);
    }

    private void updateProgressViews() {
        long positionSeconds = VideoController.INSTANCE.getPositionInSec();
        long durationSeconds = VideoController.INSTANCE.getDurationInSec();

        // A negative duration, as reported before the media length is known, is shown as 0.
        if (durationSeconds < 0) {
            durationSeconds = 0;
        }

        updatePlayerProgressTexts(positionSeconds, durationSeconds);
        updatePlayerSeekBar((int) positionSeconds, (int) durationSeconds);
    }

    @Override
    public void onResume() {
        super.onResume();

        // mIsResume gates the play calls elsewhere, so a background activity never starts
        // playback.
        mIsResume = true;
        ODKLog.d(TAG, "onResume");
        if(mProgramDetailViewModel.isCasting()) {
            hideVideoController();
        }
        if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            showSystemUI();
        } else {
            hideSystemUI();
        }

        // Returning from LoginActivity with a login in progress reloads the episode so the PPV
        // checks use the new account. The flag is then cleared.
        mBillingView.setupViewsVisibilities();

        if (mBillingView.isProcessingLogin()) {
            ODKLog.d("Play", "VP_Episode 8");
            loadEpisode(mEpisodeId);
            mBillingView.setProcessingLogin(false);
        }

        // Coming back from the contact screen opened by the region button, onPause also returned
        // early and left the handlers running. Skipping the re-posts here keeps the tick and
        // subtitle loops from running twice.
        if (mShowBenefit) {
            mShowBenefit = false;
            return;
        }

        mAdsViewModel.requestUpdateAdsIndicator();

        // One immediate tick refreshes the progress views before the one-second loop takes over.
        tick();
        mProgressHandler.post(mProgressRunnable);
        mSubtitleHandler.post(mSubtitleRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        ODKLog.d(TAG, "onPause");
        mIsResume = false;
        // Leaving for the contact screen keeps playback state and both loops untouched.
        if (mShowBenefit) {
            return;
        }
        // Stores the position with ExoPlayer's own duration and position before pausing.
        if(!TextUtils.isEmpty(mEpisodeId)) {
            ContinueWatchingManager.getInstance().recordWatchPoint(loggedShow, (int)VideoController.INSTANCE.getExoPlayerDurationInSec(), (int)VideoController.INSTANCE.getExoPlayerPositionInSec());
            ODKLog.d(TAG, "recordWatchPoint #3");
        }

        mProgressHandler.removeCallbacks(mProgressRunnable);
        mSubtitleHandler.removeCallbacks(mSubtitleRunnable);

        VideoController.INSTANCE.pause();
        mPlayAnalyticsEventController.pause();
        dismissSubtitleDialog();
    }

    /**
     * Starts at -1, which is no orientation constant, so the first configuration change is always
     * handled.
     */
    private int mOrientation = -1;

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ODKLog.d(TAG, "onConfigurationChanged");
        // Handle each orientation change only once.
        if (mOrientation != newConfig.orientation) {
            mOrientation = newConfig.orientation;
        } else {
            return;
        }

        // With the preview overlay showing and no autoplay, the screen is simply rebuilt. Saved
        // state restores the same episode, and the preview appears again for it.
        if(isPreviewViewDisplayed() && !mAutoPlay) {
            VideoController.INSTANCE.pause();
            this.recreate();
        } else {
            updateCastSpecificViews();

            updateVideoLoadingErrorViewVisibility();

            setupRegionInformation();

            updateProgressViews();

            mContentPlayerView.updateOrientationSpecificViews();

            // The player view is reattached only when VideoController already holds a player.
            if (VideoController.INSTANCE.isPlayerInit()) {
                mContentPlayerView.setPlayer(VideoController.INSTANCE.getPlayer());
            }

            // Re-shows the ad overlay if a group is still running, so the progress view matches
            // the new layout.
            if (isAdsGroupPlaying()) {
                mFullScreenAdProgressView.setProgress(mAdsViewModel.getAdsGroupProgress());
                mFullScreenAdProgressView.setVisibility(View.VISIBLE);
            }

            dismissSubtitleDialog();

            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

                enterLandscapeMode();

                mSubtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                // The swipe tutorial appears once per install, the first time the screen turns
                // landscape while playing. Playback pauses 1 s later, and tapping the tutorial
                // resumes it only while the activity is resumed.
                if (VideoController.INSTANCE.isPlaying() && !UserPreferences.INSTANCE.isPlayerHelpShown()) {
                    UserPreferences.INSTANCE.setPlayerHelpShown(true);
                    try {
                        Picasso.get().load(R.drawable.swipe_tutorial).into(mSwipeTutorialView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mSwipeTutorialView.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(VideoController.INSTANCE::pause, 1000);
                    mSwipeTutorialView.setOnClickListener(v -> {
                        mSwipeTutorialView.setVisibility(View.GONE);
                        ODKLog.d(TAG, "Play No.5");
                        if (mIsResume) {
                            VideoController.INSTANCE.play();
                        }
                    });
                }

            } else { // Portrait

                enterPortraitMode();

                // The portrait list scrolls back to the now-playing row, and the landscape episode
                // strip is closed at once without animation.
                scrollEpisodesRecyclerViewTo(mProgramEpisodeRecyclerViewModel.getNowPlayingPosition());

                hideFullScreenEpisodesLayout(false);

                mSubtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

                // A vertical video restores the size it had before the rotation, either full
                // height or 16:9.
                if (mIsVerticalVideo) {
                    if (mIsVerticalFullScreen) {
                        maximizeVerticalVideo();
                    } else {
                        minimizeVerticalVideo();
                    }
                }
            }

            mAdsViewModel.requestUpdateAdsIndicator();
            tick();
            showVideoController();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ODKLog.d(TAG, "onDestroy");
        EventBus.getDefault().unregister(this);
        // Clearing the store ends this activity's view models.
        getViewModelStore().clear();
        // While casting, the local player is kept because the cast session continues after this
        // screen closes.
        if(!mProgramDetailViewModel.isCasting()){
            VideoController.INSTANCE.releasePlayer();
        }
        mContentPlayerView.removeControlListener(this);

        // Clears the collection name set for autoplay and reports STOP for the watch session.
        KCPAnalytics.INSTANCE.setCollectionName("");
        KCPAnalytics.INSTANCE.updateWatchPlayerStatus(KCPA.ACTION_TYPE.STOP);
    }

    private void invalidateEpisodeList() {
        // Retry handler of the page error view. Invalidating the paging source reloads the episode
        // pages from the start. Without a program id there is nothing to reload.
        if (mProgramId == null) {
            return;
        }

        mProgramEpisodeRecyclerViewModel.getDataSource().invalidate();
        hideFullScreenLoadingErrorView();
    }

    // Episode Player start here
    private void setupEpisode(Show show) {
        // With autoplay the episode is loaded at once. With a null show the lookup is marked
        // pending and the list scrolls to its second-to-last item, for example 20 of 22, so the
        // next page loads and the NextPageLoaded handler retries. Plus and Premium shows first
        // refresh the user info, and the user-info observer finishes the setup with mPreparedShow.
        ODKLog.d(TAG, "setupEpisode");

        if (mAutoPlay) {
            mIsLoadComplete = true;
            loadEpisode(mEpisodeId);
        } else {
            if(show == null) {
                mIsLookingUpEpisode = true;
                mEpisodesRecyclerView.scrollToPosition(mEpisodesRecyclerViewAdapter.getItemCount() - 2);
            } else {
                if (isPlusPremiumContent(show.getEpisodeId())) {
                    mPreparedShow = show;
                    mProgramDetailViewModel.requestUserInfo();
                } else {
                    setupInitialEpisodes(show);
                }
            }
        }
    }

    /**
     * Non-autoplay setup. PPV episodes go straight to loadEpisode so the billing checks run, while
     * other episodes get the preview overlay whose play button starts playback. A user whose level
     * is too low sees the member-only layout, and its title is stored for the landscape header.
     */
    private void setupInitialEpisodes(Show preparedShow) {
        ODKLog.d(TAG, "setupInitialEpisodes");
        if(preparedShow != null) {
            ODKLog.d(TAG, "Episode Title [" + preparedShow.getTitle() + "]");
            mLayoutEpisodesListLoading.setVisibility(View.GONE);
            mIsLoadComplete = true;

            if (preparedShow.isPPV()) {
                loadEpisode(mEpisodeId);
            } else {
                addPreviewView(preparedShow.getThumbnailUri());
            }

            updateTitleView(preparedShow);
            if (shouldShowMemberOnlyLayout(preparedShow)) {
                setMemberOnlyLayout(preparedShow.getContentBadgeType());
                GlobalDataManager.INSTANCE.put(GlobalDataKey.NOW_PLAYING_EPISODE_TITLE, preparedShow.getTitle());
            }
        } else {
            // Logged as an error; the screen stays in its loading state.
            ODKLog.e(TAG, "preparedShow is null", new IllegalStateException("preparedShow is null in setupInitialEpisodes()"));
        }
    }

    /**
     * Joins the year, genre, duration and age rating that are not null with " | ". Example: year
     * "2019", genre "Drama" and duration "D" give "2019 | Drama | D".
     */
    private String getMovieDescription() {
        StringBuilder description = new StringBuilder();

        if (mMetaYear != null) {
            description.append(mMetaYear);
        }

        if (mMetaGenre != null) {
            if (description.length() != 0) {
                description.append(" | ");
            }
            description.append(mMetaGenre);
        }

        if (mMetaDuration != null) {
            if (description.length() != 0) {
                description.append(" | ");
            }
            description.append(mMetaDuration);
        }

        if (mAgeRating != null) {
            if (description.length() != 0) {
                description.append(" | ");
            }
            description.append(mAgeRating.toString());
        }

        return description.toString();
    }

    // region MemberOnly Layout

    private void setMemberOnlyLayout(Show.ContentBadgeType contentBadgeType) {
        // Sets the texts for the badge first, then shows the layout.
        ODKLog.d(TAG, "setMemberOnlyLayout");
        setMemberOnlyLayoutResources(contentBadgeType);

        mLayoutMemberOnly.setVisibility(View.VISIBLE);
    }

    /**
     * FREE users are blocked from Plus and Premium episodes, and PLUS users from Premium ones. Any
     * other play level is never blocked here.
     */
    private boolean shouldShowMemberOnlyLayout(Show show) {
        ODKLog.d(TAG, "shouldShowMemberOnlyLayout");
        boolean isFreeAndPlusOnlyContent = (UserPreferences.INSTANCE.getPlayLevel()
                == UserPreferences.PlayLevel.FREE)
                && (show.getContentBadgeType() == Show.ContentBadgeType.Premium
                || show.getContentBadgeType() == Show.ContentBadgeType.Plus);

        boolean isPlusAndPremiumOnlyContent = (UserPreferences.INSTANCE.getPlayLevel()
                == UserPreferences.PlayLevel.PLUS)
                && (show.getContentBadgeType() == Show.ContentBadgeType.Premium);

        return isFreeAndPlusOnlyContent || isPlusAndPremiumOnlyContent;
    }

    /**
     * Wires the back and contact buttons, then sets texts by badge. Any other badge leaves the
     * texts as they were.
     */
    private void setMemberOnlyLayoutResources(Show.ContentBadgeType contentBadgeType) {
        setupPlusInformation();
        if (contentBadgeType == Show.ContentBadgeType.Premium) {

            mTvMemberOnlyTitle.setText(R.string.program_detail_premiumonly_title);
            mTvMemberOnlyBody.setText(R.string.program_detail_premiumonly);

        } else if (contentBadgeType == Show.ContentBadgeType.Plus) {

            mTvMemberOnlyTitle.setText(R.string.program_detail_plusonly_title);
            mTvMemberOnlyBody.setText(R.string.program_detail_plusonly);

        }
    }
    // endregion MemberOnly Layout

    // endregion Episode Player

    // region user interaction

    @Override
    public boolean onKeyDown(int keyCode, final KeyEvent event) {
        // The menu key is consumed and ignored. Back goes through backButtonEvent, so the system
        // never finishes the activity directly.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            backButtonEvent();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void backButtonEvent() {
        // Back is ignored while an ad group plays.
        if (isAdsGroupPlaying()) {
            return;
        }
        // In portrait, the watch point is recorded first. A maximized vertical video shrinks back
        // to 16:9. Otherwise playback stops, the analytics report STOP, and the activity finishes
        // on the next main-loop pass with a slide-out animation. In landscape, back only returns
        // to portrait.
        if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {

            ODKLog.d(TAG, "recordWatchPoint #4");
            ContinueWatchingManager.getInstance().recordWatchPoint(
                    loggedShow,
                    (int) VideoController.INSTANCE.getDurationInSec(),
                    (int) VideoController.INSTANCE.getPositionInSec());
            if (mIsVerticalFullScreen) {
                minimizeVerticalVideo();
            } else {
                VideoController.INSTANCE.pause();
                VideoController.INSTANCE.releasePlayer();

                KCPAnalytics.INSTANCE.updateWatchPlayerStatus(KCPA.ACTION_TYPE.STOP);

                mPlayAnalyticsEventController.stop();

                Handler handler = new Handler();
                handler.post(() -> {
                    finish();
                    overridePendingTransition(R.anim.slide_stop, R.anim.slide_out_right);
                });
            }
        } else {
            // Already on the UI thread, runOnUiThread runs setPortrait at once.
            this.runOnUiThread(this::setPortrait);
        }
    }

    /*
     * Setup Plus Information
     */
    private void setupPlusInformation() {
        // Both buttons belong to the member-only layout and are set again each time it is shown.
        mBtnMemberOnlyBack.setOnClickListener(v -> backButtonEvent());
        mBtnContactUs.setOnClickListener(v -> {
            AnalyticsLog.INSTANCE.logClickEvent("button", "Contact Us");
            Intent contactIntent = new Intent(ProgramDetail3Activity.this, ContactUsActivity.class);
            startActivity(contactIntent);
        });
    }

    private void setupRegionInformation() {
        // mShowBenefit is set before the contact screen opens, so the pause and resume around it
        // leave playback state and the handler loops alone.
        mRegionButtonBack.setOnClickListener(v -> backButtonEvent());
        mRegionButton.setText(Html.fromHtml(this.getResources().getString(R.string.program_detail_region)));
        mRegionButton.setOnClickListener(v -> {
            mShowBenefit = true;
            Intent contactIntent = new Intent(ProgramDetail3Activity.this, ContactUsActivity.class);
            startActivity(contactIntent);
        });
    }

    /**
     * Locks portrait now. After 3 s, postFullScreenRunnable unlocks rotation again if system
     * auto-rotate is on.
     */
    private void setPortrait() {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        runPostFullScreenRunnable();
    }

    private void showFullScreenLoadingErrorView() {
        // A second request while the view is visible changes nothing.
        if (isErrorViewDisplayed()) {
            return;
        }

        mFullScreenLoadingErrorView.setVisibility(View.VISIBLE);
    }

    private void hideFullScreenLoadingErrorView() {
        mFullScreenLoadingErrorView.setVisibility(View.GONE);
    }

    private void addPreviewView(String thumbnail) {
        // At most one preview is added. It goes in at index 0, below any overlay added later such
        // as the adult warning. Pressing play loads the episode and removes the preview.
        if (isPreviewViewDisplayed()) {
            return;
        }

        PreviewView view = new PreviewView(thumbnail, this);
        view.setTag(PreviewView.class.getSimpleName());
        view.setOnClickListener(new PreviewView.OnClickListener() {
            @Override
            public void onBackPressed() {

                AnalyticsLog.INSTANCE.logClickEvent("button", "Back");

                backButtonEvent();
            }

            @Override
            public void onPlayPressed() {

                AnalyticsLog.INSTANCE.logClickEvent("button", "play");

                loadEpisode(mEpisodeId);
                mContentOverlayContainer.removeView(view);
            }
        });

        mContentOverlayContainer.addView(view, 0);
    }

    private void addAdultView() {
        // At most one warning is added, on top of the other overlays. Leaving finishes the
        // activity. Confirming allows adult content for this screen and its saved state, then
        // clears the overlays and reloads the episode.
        if (isAdultViewDisplayed()) {
            return;
        }

        AdultWarningView view = new AdultWarningView(this);
        view.setTag(AdultWarningView.class.getSimpleName());
        view.setListener(new AdultWarningView.OnClickListener() {
            @Override
            public void onBackPressed() {

                AnalyticsLog.INSTANCE.logClickEvent("button", "Leave this Page");


                finish();
                overridePendingTransition(R.anim.slide_stop, R.anim.slide_out_right);
            }

            @Override
            public void onOkPressed() {

                AnalyticsLog.INSTANCE.logClickEvent("button", "I'm Over 18");

                mAllowAdultContent = true;
                mIsFromCW = false;
                mCwIndex = 0;
                VideoController.INSTANCE.pause();
                removeAllOverlays();
                loadEpisode(mEpisodeId);
            }
        });

        mContentOverlayContainer.addView(view);
    }

    private boolean isAdultViewDisplayed() {
        // Overlays are found by the class-name tag they were added with.
        return mContentOverlayContainer.getChildCount() > 0 &&
                mContentOverlayContainer.findViewWithTag(AdultWarningView.class.getSimpleName()) != null;
    }

    private boolean isPreviewViewDisplayed() {
        return mContentOverlayContainer.getChildCount() > 0 &&
                mContentOverlayContainer.findViewWithTag(PreviewView.class.getSimpleName()) != null;
    }

    private boolean isErrorViewDisplayed() {
        return mFullScreenLoadingErrorView.getVisibility() == View.VISIBLE;
    }

    private void removeAllOverlays() {
        // Views are left in place while the activity is finishing.
        if (!isFinishing()) {
            mContentOverlayContainer.removeAllViews();
        }
    }

    /**
     * Runs after the adapters exist and after injection, since it attaches adapters and reads the
     * media route selector. The landscape episode strip is a reversed horizontal list.
     */
    private void setCommonViewResource() {
        mSubtitleView     = findViewById(R.id.subtitle);
        mVideoLoadingProgressContainer = findViewById(R.id.video_loading_circular_progress_container);
        mContentPlayerView  = findViewById(R.id.player_control_view);
        mContentPlayerView.addControlListener(this);
        mLayoutMemberOnly = findViewById(R.id.layout_member_only);
        mBtnMemberOnlyBack = findViewById(R.id.btn_member_only_back);
        mBtnContactUs = findViewById(R.id.btn_member_only_contact_us);
        mTvMemberOnlyTitle = findViewById(R.id.tv_member_only_title);
        mTvMemberOnlyBody = findViewById(R.id.tv_member_only_body);
        mRegionLayout = findViewById(R.id.layout_region);
        mRegionButtonBack = findViewById(R.id.button_region_back);
        mRegionButton = findViewById(R.id.button_region);
        mLayoutPlayerArea = findViewById(R.id.layout_program_detail_player_area);
        mFullScreenEpisodesRecyclerView = findViewById(R.id.rv_full_screen_episodes);
        mFullScreenEpisodesRecyclerView.addItemDecoration(new FullScreenEpisodeListItemDecorator());

        LinearLayoutManager fullScreenEpisodesLayoutManager = new LinearLayoutManager(this);
        fullScreenEpisodesLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        fullScreenEpisodesLayoutManager.setReverseLayout(true);
        mFullScreenEpisodesRecyclerView.setLayoutManager(fullScreenEpisodesLayoutManager);

        mFullScreenEpisodesRecyclerView.setAdapter(mFullScreenEpisodesRecyclerViewAdapter);

        mEpisodesRecyclerView = findViewById(R.id.rv_program_detail);
        mEpisodesRecyclerView.addItemDecoration(new ProgramDetailEpisodesItemDecorator());

        // Two columns: content items take one span each, and every other row type takes the full
        // width.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if(mEpisodesRecyclerViewAdapter.getItemViewType(position) == ListItemViewType.CONTENT.ordinal()) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });

        mEpisodesRecyclerView.setLayoutManager(layoutManager);

        mEpisodesRecyclerView.setAdapter(mEpisodesRecyclerViewAdapter);

        mLayoutEpisodesListLoading = findViewById(R.id.layout_episode_list_loading);
        mSwipeTutorialView                  = findViewById(R.id.helpbutton);

        setupPPVBillingView();

        mFullScreenLoadingErrorView = findViewById(R.id.page_loading_error_view);
        // A tap on the page error view reloads the episode list.
        mFullScreenLoadingErrorView.setOnClickListener(this::invalidateEpisodeList);
        mFullScreenLoadingErrorView.setErrorType(ErrorView.ErrorType.PAGE_LOADING);

        mGestureControllerView = findViewById(R.id.player_gesture_control_layout);
        mGestureControllerView.setOnTouchListener(mPlayerOnTouchListener);

        mContentPlayerView.setOnSeekBarChangeListener(mSeekBarEvent);
        // mSubtitleExist is still false at this point, so the subtitle button stays hidden until
        // setSubtitlesInfo finds subtitles.
        mContentPlayerView.setSubtitleButtonVisibility(
                mSubtitleExist ? View.VISIBLE : View.GONE);

        setCastButtonSelector();

        mVideoErrorView = findViewById(R.id.video_loading_error_view);
        mVideoErrorView.setErrorType(ErrorView.ErrorType.VIDEO_LOADING);
        // Retry hides the error and reloads the current episode from the start of the loadEpisode
        // flow.
        mVideoErrorView.setListener(() -> {
            mVideoErrorView.setVisibility(View.GONE);
            loadEpisode(mEpisodeId);
        });

        mFullScreenAdProgressView = findViewById(R.id.full_screen_ad_progress_view);

        mContentOverlayContainer = findViewById(R.id.overlay_view_container);
    }

    private void showFullScreenEpisodesLayout() {
        // The scroll is posted so it runs on a later main-loop pass, bringing the now-playing
        // episode into view in the strip.
        mFullScreenEpisodesRecyclerView.post(() -> {
            LinearLayoutManager fullScreenEpisodesLayoutManager =
                    (LinearLayoutManager) mFullScreenEpisodesRecyclerView.getLayoutManager();
            if (fullScreenEpisodesLayoutManager != null) {
                fullScreenEpisodesLayoutManager.scrollToPositionWithOffset(
                        mProgramEpisodeRecyclerViewModel.getNowPlayingPosition(),
                        0);
            }
        });

        final ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(mLayoutPlayerArea);

        // The guideline at 40% and the bottom connection pull the strip onto the screen, and the
        // touchable area behind it becomes visible. Bounds change first, then the strip fades in,
        // one after the other.
        constraintSet.setGuidelinePercent(R.id.guideline_full_screen_episodes_layout, 0.4F);
        constraintSet.connect(R.id.layout_full_screen_episodes,
                ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        constraintSet.setVisibility(R.id.layout_full_screen_episodes_touchable_area,
                ConstraintSet.VISIBLE);

        TransitionSet transitionSet = new TransitionSet();
        transitionSet.setOrdering(TransitionSet.ORDERING_SEQUENTIAL);
        transitionSet.addTransition(new ChangeBounds()).addTransition(new Fade(Fade.IN));

        TransitionManager.beginDelayedTransition(mLayoutPlayerArea, transitionSet);
        constraintSet.applyTo(mLayoutPlayerArea);
    }

    // region full screen episodes show/hide

    public void hideFullScreenEpisodesLayout(View view) {
        // The View argument is ignored, and the strip always closes with the animation.
        hideFullScreenEpisodesLayout(true);
    }

    private void hideFullScreenEpisodesLayout(boolean withTransition) {
        final ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(mLayoutPlayerArea);

        // The guideline at 100% and the cleared bottom constraint push the strip off screen.
        // Without a transition, as after a rotation, the change applies at once and the controls
        // are not re-shown.
        constraintSet.setGuidelinePercent(R.id.guideline_full_screen_episodes_layout, 1.0F);
        constraintSet.clear(R.id.layout_full_screen_episodes, ConstraintSet.BOTTOM);
        constraintSet.setVisibility(R.id.layout_full_screen_episodes_touchable_area,
                ConstraintSet.GONE);

        if (withTransition) {
            TransitionSet transitionSet = new TransitionSet();
            transitionSet.addTransition(new ChangeBounds()).addTransition(new Fade(Fade.OUT));

            transitionSet.addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(@NonNull Transition transition) {

                }

                @Override
                public void onTransitionEnd(@NonNull Transition transition) {
                    // The controls come back only after the closing animation ends.
                    showVideoController();
                }

                @Override
                public void onTransitionCancel(@NonNull Transition transition) {

                }

                @Override
                public void onTransitionPause(@NonNull Transition transition) {

                }

                @Override
                public void onTransitionResume(@NonNull Transition transition) {

                }
            });

            TransitionManager.beginDelayedTransition(mLayoutPlayerArea, transitionSet);
        }

        constraintSet.applyTo(mLayoutPlayerArea);
    }
    // endregion full screen episodes show/hide

    private void updateCastSpecificViews() {
        // The thumbnail from the cast session is preferred. If there is none, the last local
        // thumbnail in mChromeCastImagePath is used.
        if (mProgramDetailViewModel.isCasting()) {
            final EpisodeDetailModel castEpisodeDetailModel = mProgramDetailViewModel.getEpisodeDetailModelFromCast();
            if (castEpisodeDetailModel != null) {
                mChromeCastImagePath = castEpisodeDetailModel.getThumbnailUrl();
            }

            if (mChromeCastImagePath != null) {
                mContentPlayerView.loadChromecastPlayingViewImage(mChromeCastImagePath);
            }

            showChromecastPlayerView(true);

        } else {
            showChromecastPlayerView(false);
        }
    }

    private void setupPPVBillingView() {
        mBillingView = findViewById(R.id.ppv_billing_view);
        // Buying as a guest goes to login first. The processing-login flag set here makes onResume
        // reload the episode after the login screen closes.
        mBillingView.setOnClickListener(new PPVBillingView.OnClickListener() {
            @Override
            public void onBackPressed() {
                backButtonEvent();
            }

            @Override
            public void onLoginPressed() {
                mBillingView.setProcessingLogin(true);
                startActivity(new Intent(ProgramDetail3Activity.this, LoginActivity.class));
            }

            @Override
            public void onTermsPressed() {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(ProgramDetail3Activity.this.getString(R.string.terms_of_use_url)));
                startActivity(intent);
            }

            @Override
            public void onPurchasePressed() {
                if (isGuest()) {
                    onLoginPressed();
                } else {
                    mBillingView.requestPurchase();
                }
            }
        });

        mBillingView.setPurchaseListener(this::onPurchaseComplete);

        // Restores the billing view from mVisibleBillingView and mProductInfo.
        if (mVisibleBillingView) {
            mBillingView.loadProduct(mProductInfo);
            mBillingView.setVisibility(View.VISIBLE);
        } else {
            mBillingView.setVisibility(View.GONE);
        }
    }

    private void setCastButtonSelector() {
        // Both route buttons get the view model's selector. If the cast API is unavailable or a
        // lookup throws, the route button is hidden instead.
        if (CastUtils.INSTANCE.isCastApiAvailable(this)) {
            try {
                MediaRouteButton btnChromecast = findViewById(R.id.btn_player_chromecast);
                btnChromecast.setRouteSelector(mProgramDetailViewModel.getMediaRouteSelector());
                MediaRouteButton btnMediaRoute = findViewById(R.id.btn_mediaroute);
                btnMediaRoute.setRouteSelector(mProgramDetailViewModel.getMediaRouteSelector());
            } catch (Exception e) {
                ODKLog.e(TAG, "Exception " + e.getMessage());
                mContentPlayerView.setMediaRouteButtonVisibility(View.GONE);
            }
        } else {
            mContentPlayerView.setMediaRouteButtonVisibility(View.GONE);
        }
    }

    private void enterPortraitMode() {
        ConstraintLayout.LayoutParams layoutParams =
                (ConstraintLayout.LayoutParams) mLayoutPlayerArea.getLayoutParams();
        // Height 0 with a 16:9 ratio sizes the player area from its width.
        layoutParams.dimensionRatio = "16:9";
        layoutParams.height = 0;

        mLayoutPlayerArea.setLayoutParams(layoutParams);

        showSystemUI();
    }

    private void enterLandscapeMode() {
        // The landscape header reuses the title stored by setTitle or setupInitialEpisodes. The
        // player area then fills the screen and the system bars are hidden.
        String title = (String) GlobalDataManager.INSTANCE.get(GlobalDataKey.NOW_PLAYING_EPISODE_TITLE);
        if (title != null) {
            mContentPlayerView.setTitle(title);
        }

        ConstraintLayout.LayoutParams layoutParams =
                (ConstraintLayout.LayoutParams) mLayoutPlayerArea.getLayoutParams();
        layoutParams.dimensionRatio = null;
        layoutParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT;

        mLayoutPlayerArea.setLayoutParams(layoutParams);

        hideSystemUI();
    }

    private void setSystemUiVisibilityChangeListener() {
        ODKLog.d(TAG, "setSystemUiVisibilityChangeListener");
        final View decorView = getWindow().getDecorView();

        // From API 30 the listener watches window insets; older versions use the system UI
        // visibility flags. In both cases, bars that reappear in landscape are hidden again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            decorView.setOnApplyWindowInsetsListener((view, windowInsets) -> {
                // The default handling runs first, and its result is returned unchanged.
                final WindowInsets defaultInsets = view.onApplyWindowInsets(windowInsets);

                if (getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE) {

                    if (defaultInsets.isVisible(WindowInsets.Type.statusBars()
                            | WindowInsets.Type.navigationBars())) {

                        hideSystemUI();
                    }
                }

                return defaultInsets;
            });
        } else {
            decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    ODKLog.d(TAG, "The system bars are visible");

                    if (this.getResources().getConfiguration().orientation
                            == Configuration.ORIENTATION_LANDSCAPE) {
                        hideSystemUI();
                    }
                }
            });
        }
    }

    private void showSystemUI() {
        final Window window = getWindow();
        // Without a window there is nothing to change.
        if (window == null) {
            return;
        }
        ODKLog.d(TAG, "disable fullscreen mode");
        UtilsV2.INSTANCE.showSystemUI(window);
    }

    private void hideSystemUI() {
        final Window window = getWindow();
        if (window == null) {
            return;
        }
        ODKLog.d(TAG, "enable fullscreen mode");
        UtilsV2.INSTANCE.hideSystemUI(window);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Writes the current state so that processBundle restores the episode, autoplay, adult
        // permission and CW state after a recreate.
        outState.putParcelable(EXTRA_SHOW_BUNDLE, new ShowBundle
                .Builder()
                .programId(mProgramId)
                .episodeId(mEpisodeId)
                .isCW(mIsFromCW)
                .cwIndex(mCwIndex)
                .allowAdult(mAllowAdultContent)
                .autoPlay(mAutoPlay)
                .isFromRecommended(mFromRC)
                .build());
    }
    // endregion user interaction

    // region Common player functions
    private final PlayerOnTouchListener mPlayerOnTouchListener = new PlayerOnTouchListener();

    /**
     * Reschedules itself first, every 200 ms. One queued change is applied per pass, and a null
     * entry turns subtitles off. Each change clears the text and publishes the selected file name.
     */
    private final Runnable          mSubtitleRunnable = new Runnable() {
        @Override
        public void run() {
            mSubtitleHandler.postDelayed(this, 200);
            if(!mSubtitleQue.isEmpty()) {
                mSubtitleController = mSubtitleQue.remove();
                mSubtitleView.setText("");
                mSubtitleView.setVisibility(View.INVISIBLE);
                String selectedSubtitle = mSubtitleController == null ? "" : mSubtitleController.GetFilename();
                GlobalDataManager.INSTANCE.put(GlobalDataKey.SELECTED_SUBTITLE_KEY, selectedSubtitle);
            }
            boolean mConvertType = false;

            long currentTime = VideoController.INSTANCE.getPositionInMS();
            if (mSubtitleController != null && mSubtitleController.IsLoaded()) {
                SRT srt = mSubtitleController.GetSrt(currentTime);
                // The text is rebuilt only when the cue object changes, not every 200 ms.
                if (mSrt != srt) {
                    mSrt = srt;
                    mConvertType = true;
                }
            }

            // While casting, the local subtitle view stays empty.
            if (mSrt != null && !mProgramDetailViewModel.isCasting()) {
                if (mConvertType) {
                    // Lines are trimmed and joined with newlines, and tags are removed. Example: "
                    // <i>Hi</i> " and "there" become "Hi" on one line and "there" on the next.
                    StringBuilder text = new StringBuilder();

                    boolean first = true;
                    for (String s : mSrt.text) {
                        if (!first) {
                            text.append("\n");
                        }
                        s = s.trim();
                        if (!s.isEmpty()) {
                            text.append(s);
                            first = false;
                        }
                    }

                    ODKLog.v(TAG, "SUBTITLE LENGTH: " + text.length());
                    if(text.length() == 0) {
                        mSubtitleView.setText("");
                        mSubtitleView.setVisibility(View.INVISIBLE);
                    } else {
                        mSubtitleView.setText(text.toString().replaceAll("\\<.*?\\>", ""));
                        mSubtitleView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                mSubtitleView.setText("");
                mSubtitleView.setVisibility(View.INVISIBLE);

            }
        }
    };

    /**
     * Set by the region contact button; tells onPause and onResume to skip their usual work once.
     */
    private boolean mShowBenefit;
    private String          mCategoryId;
    private String mProgramTitle;
    private boolean mIsVerticalVideo;


    private String mEpisodeId;
    private SubtitleController mSubtitleController;
    private Integer mCwIndex;
    private String mMetaDuration;
    private String mMetaYear;
    private String slug = "", mProgramId;
    /**
     * Parsed from the program meta. It feeds both the adult gate in playEpisode and the movie
     * description.
     */
    private MotionPictureRatingSystem mAgeRating = null;
    private String mMetaGenre = "";
    /**
     * Kept across recreates through the ShowBundle. Once set, the adult warning is skipped.
     */
    private Boolean mAllowAdultContent = false;
    /**
     * When false, setupEpisode shows the preview instead of playing. onClickShow, autoplay of the
     * next episode and network timeouts set it to true.
     */
    private boolean mAutoPlay;
    /**
     * Set just before the player is created and passed in the player data bundle.
     */
    private long mPlayerInitTime;
    /**
     * Holds the show while user info is fetched for a non-autoplay Plus or Premium episode.
     */
    private Show mPreparedShow;
    /**
     * While the user drags, only the time text changes and auto-hide is paused. On release the
     * player seeks to the progress seconds × 1000, for example 95 becomes 95000 ms. The watch
     * point is then recorded and hiding is rescheduled after 3 s.
     */
    private final SeekBar.OnSeekBarChangeListener
            mSeekBarEvent = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean isUser) {
            if (isUser) {
                cancelHideVideoControllerWithDelay();
                String time = DateUtils.formatElapsedTime(progress);
                mContentPlayerView.setCurrentPositionText(time);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mIsControlProgress = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mIsControlProgress = false;
            hideVideoControllerWithDelayInSec(3);

            final long nextPosMs = seekBar.getProgress() * 1000L;
            VideoController.INSTANCE.setPositionInMS(nextPosMs);
            ContinueWatchingManager.getInstance().recordWatchPoint(
                    loggedShow,
                    (int)VideoController.INSTANCE.getDurationInSec(),
                    (int)nextPosMs/1000);

            AnalyticsLog.INSTANCE.logPlayerClickEvent("button", "seek");
            KCPAnalytics.INSTANCE.updateWatchPlayerStatus(KCPA.ACTION_TYPE.PAUSE);
            KCPAnalytics.INSTANCE.updateWatchPlayerStatus(KCPA.ACTION_TYPE.SEEK);
        }
    };



    /**
     * Holds the handler of the one pending rotation unlock. The setting is read when the runnable
     * fires. With auto-rotate off, the forced orientation stays.
     */
    private Handler postFullScreenHandler = null;
    private final Runnable postFullScreenRunnable = () -> {
        ODKLog.d(TAG, "Rotate Check " + Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));
        if(Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 0) {
            return;
        }
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        postFullScreenHandler = null;
    };

    /**
     * Cancels any pending unlock before posting a new one 3 s out.
     */
    private void runPostFullScreenRunnable() {
        if(postFullScreenHandler != null) {
            postFullScreenHandler.removeCallbacks(postFullScreenRunnable);
        }
        postFullScreenHandler = new Handler(getMainLooper());
        postFullScreenHandler.postDelayed(postFullScreenRunnable, 3000);

    }

    private boolean isAdsGroupPlaying() {
        // Used to block back navigation and to restore the ad overlay after rotation.
        return mAdsViewModel.getAdsGroupProgress().isPlaying();
    }

    /**
     * Ticks, then reposts itself every 1000 ms until onPause removes it.
     */
    Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            tick();
            mProgressHandler.postDelayed(this, 1000);
        }
    };
    // endregion Common player functions

    // region Cast Functions

    private String mChromecastGUID;
    /**
     * The source of the current episode, read by the background playlist parser.
     */
    private String mCurrentVideoPath;
    /**
     * Both flags start true so that the first value each cast LiveData delivers on registration is
     * dropped.
     */
    private boolean                   ignoreSessionStateObserver = true;
    private boolean                   ignoreContinueWatchInfoObserver = true;

    private void onCastConnected() {
        ODKLog.d(TAG, "onConnected");

        // Local playback stops and the cast view takes over before the position is recorded.
        VideoController.INSTANCE.pause();

        showChromecastPlayerView(true);

        ODKLog.d(TAG, "recordWatchPoint #5");
        ContinueWatchingManager.getInstance().recordWatchPoint(loggedShow, (int)VideoController.INSTANCE.getExoPlayerDurationInSec(), (int)VideoController.INSTANCE.getExoPlayerPositionInSec());

        // Marking the current id makes the next playEpisode count this as a cast handover, so play
        // counters and screen tracking are kept. While casting, the reload goes to the cast
        // device.
        mChromecastGUID = mEpisodeId;
        ODKLog.d(TAG, "VP_Episode 3");
        loadEpisode(mEpisodeId);

        // The screen may sleep while the video plays on another device.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void showChromecastPlayerView(boolean isShown) {
        // While the cast view shows, touch gestures are detached from the player area; they are
        // reattached when it hides.
        if (isShown) {
            mVideoLoadingProgressContainer.setVisibility(View.GONE);
            mContentPlayerView.setChromecastPlayingViewVisibility(View.VISIBLE, mProgramDetailViewModel.getCastDeviceName());
            mGestureControllerView.setOnTouchListener(null);
            mContentPlayerView.hideControlView();
        } else {
            mContentPlayerView.setChromecastPlayingViewVisibility(View.GONE, null);
            mGestureControllerView.setOnTouchListener(mPlayerOnTouchListener);
            mContentPlayerView.showControlView();
        }
    }

    private void onCastConnecting() {
        ODKLog.d(TAG, "onCastConnecting");
        VideoController.INSTANCE.pause();
    }

    private void onCastDisconnected() {
        ODKLog.d(TAG, "onDisconnected");

        showChromecastPlayerView(false);

        // Like onCastConnected, the id marker keeps this reload from resetting counters, and the
        // episode restarts locally at its continue-watching point.
        mChromecastGUID = mEpisodeId;
        VideoController.INSTANCE.pause();
        ODKLog.d(TAG, "OnDisconnected VP_EPISODE");
        loadEpisode(mEpisodeId);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void onCastFailed() {
        // Disconnects, then shows the error dialog.
        mProgramDetailViewModel.disconnectCast();
        showChromecastErrorDialog();
    }
    // endregion Cast

    // region VideoControllerListener
    @Override
    public void onContentStarted() {
        // The spinner goes away and the progress views refresh at once.
        mVideoLoadingProgressContainer.setVisibility(View.GONE);

        updateProgressViews();
    }

    @Override
    public void onContentCompleted() {
        ODKLog.d(TAG, "ContentCompleted");
        mVideoLoadingProgressContainer.setVisibility(View.GONE);
        // The final position is stored even when no next episode follows.
        ContinueWatchingManager.getInstance().recordWatchPoint(
                loggedShow,
                (int) VideoController.INSTANCE.getDurationInSec(),
                (int) VideoController.INSTANCE.getPositionInSec());
        if(TextUtils.isEmpty(mEpisodeId)) {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            return;
        }
        // The next episode is the nearest content item at a lower adapter position. Positions 0
        // and 1 are never tried. Example: from 5 the loop checks 4, 3 and 2, and plays the first
        // ContentListItemContentModel it finds. The collection name marks the session as autoplay.
        final int currentPosition = mProgramEpisodeRecyclerViewModel.getNowPlayingPosition();

        // Disable keep screen on if current episode is the last one
        if (currentPosition <= 2) {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            ODKLog.d(TAG, "Current episode is last episode");
            mAdsViewModel.stopAdsInjectionController();
        }

        // Auto play the next content item in the list
        for (int i = currentPosition - 1; i > 1; --i) {
            PagedList<ContentListItemModel> currentList = mEpisodesRecyclerViewAdapter.getCurrentList();
            if (currentList != null && i < currentList.size()) {
                final ContentListItemModel item = currentList.get(i);
                if (item instanceof ContentListItemContentModel) {
                    final Show autoPlayShow
                            = ((ContentListItemContentModel) item).getShow();

                    mEpisodeId = autoPlayShow.getEpisodeId();
                    mIsFromCW = false;
                    mCwIndex = 0;
                    mAutoPlay = true;
                    VideoController.INSTANCE.pause();
                    mVisibleBillingView = false;
                    KCPAnalytics.INSTANCE.setCollectionName("Auto-Play Next Episode");
                    loadEpisode(autoPlayShow.getEpisodeId());
                    mProgramEpisodeRecyclerViewModel.setNowPlayingPosition(i);
                    notifyRecyclerViewsPositionUpdate(currentPosition, i);
                    break;
                }
            }
        }
    }

    @Override
    public void onContentIdle() {
        // Idle playback shows the spinner until onContentStarted hides it.
        mVideoLoadingProgressContainer.setVisibility(View.VISIBLE);
    }

    // endregion VideoControllerListener

    // region PPV
    private boolean isPPVContent(final EpisodeDetailModel episodeDetailModel) {
        // PPV means a type of "premium" or "in_theater", compared without case. A null or empty
        // type is not PPV.
        final String ppvType = episodeDetailModel.getPpvType();
        return ppvType != null && !ppvType.isEmpty() &&
                (ppvType.compareToIgnoreCase("premium") == 0 ||
                        ppvType.compareToIgnoreCase("in_theater") == 0);
    }

    /**
     * A PPV episode plays while its remaining time is above zero. At zero or below it plays only
     * after a purchase.
     */
    private boolean isPPVContentAvailable(final EpisodeDetailModel episodeDetailModel) {
        return !isPPVContentExpired(episodeDetailModel) || isPPVContentPurchased();
    }

    private boolean isPPVContentExpired(final EpisodeDetailModel episodeDetailModel) {
        return episodeDetailModel.getPpvRemainingTimeSeconds() <= 0;
    }

    private boolean isPPVContentPurchased() {
        return mBillingView.isPurchased();
    }

    private void setupBillingViewForPPV(final EpisodeDetailModel episodeDetailModel) {
        ODKLog.d(TAG, "setupBillingViewForPPV");
        mVisibleBillingView = false;

        // The player is released so nothing plays behind the billing view. mProductInfo is kept so
        // setupPPVBillingView can restore the view.
        VideoController.INSTANCE.releasePlayer();

        mProductInfo = new ProductInfo(episodeDetailModel);
        mBillingView.loadProduct(mProductInfo);
        mBillingView.setVisibility(View.VISIBLE);
        mVisibleBillingView = true;
    }

    public void onPurchaseComplete() {
        // After a purchase the episode reloads without the CW state, and the billing check then
        // passes.
        ODKLog.d(TAG, "onPurchaseComplete VP_Episode 6");
        mIsFromCW = false;
        mCwIndex = 0;
        loadEpisode(mEpisodeId);
    }

    private ProductInfo mProductInfo;

    // endregion PPV

    private boolean isGuest() {
        // Guests are sent to login before any purchase.
        return Utils.isGuest();
    }

    // region Playing Control Functions

    private RelativeLayout mVideoLoadingProgressContainer;
    /**
     * Drives the subtitle button; set by setSubtitlesInfo.
     */
    private boolean mSubtitleExist  = false;
    /**
     * Queue of pending subtitle switches, where null means off. It is filled by setCurrentSubtitle
     * and the subtitle dialog, and drained by mSubtitleRunnable.
     */
    private LinkedList<SubtitleController> mSubtitleQue;
    /**
     * The cue currently shown, compared by reference.
     */
    private SRT                        mSrt;

    // endregion Playing Control Functions

    // region Program Request

    private void setupContentModelsLiveDataObserver() {
        // The same paged list goes to both adapters, which keeps their positions in step.
        mProgramEpisodeRecyclerViewModel.getContentModelsLiveData().observe(this, contentModels -> {
            mEpisodesRecyclerViewAdapter.submitList(contentModels);
            mFullScreenEpisodesRecyclerViewAdapter.submitList(contentModels);
        });
    }

    private void setupProgramRequestObserver() {
        ODKLog.d(TAG, "setProgramRequestObserver");
        mProgramDetailViewModel.getProgramModelInfo().observe(this, programModelInfo -> {
            // A null info shows the error view unless the activity is finishing.
            if (programModelInfo == null) {
                if (!isFinishing()) {
                    showFullScreenLoadingErrorView();
                }
                return;
            }

            // A fresh program clears any earlier timeout and updates the error view.
            mIsVideoTimedOut = false;
            updateVideoLoadingErrorViewVisibility();

            final ProgramDetailModel programDetailModel = programModelInfo.getProgramDetailModel();
            AnalyticLog.getInstance().cp = programDetailModel.getCp();
            mProgramTitle = programDetailModel.getTitle();
            mEpisodesRecyclerViewAdapter.setSynopsis(programDetailModel.getSynopsis());

            setEpisodeDetail(programDetailModel);
            AnalyticsLog.INSTANCE.setProgramDetailModel(programDetailModel);

            mIsShowInfo = false;
            mLayoutPlayerArea.setVisibility(View.VISIBLE);

            // A meta age rating may add the adult overlay at once, and a missing genre becomes "".
            final ProgramDetailModel.Meta meta = programDetailModel.getMeta();
            if (meta != null) {
                processAgeRating(meta);
                mMetaGenre = meta.getMovieGenre() == null ? "" : meta.getMovieGenre();
            }
            mMetaYear = programDetailModel.getYear() != null ? programDetailModel.getYear() : "";

            // The prepared show's position is computed as page 0. The rows at position 2 and at
            // the new position are redrawn, and the list scrolls there. setupEpisode with a null
            // show starts the page-by-page lookup.
            final Show preparedShow = programModelInfo.getPreparedShow();
            if (preparedShow != null) {
                final int pos = mProgramEpisodeRecyclerViewModel.calculateEpisodePosition(0,
                        programModelInfo.getPreparedShowPositionInData());
                mProgramEpisodeRecyclerViewModel.setNowPlayingPosition(pos);
                notifyRecyclerViewsPositionUpdate(2, pos);
                scrollEpisodesRecyclerViewTo(pos);
            }
            setupEpisode(preparedShow);
        });
    }

    private void updateTitleView(EpisodeDetailModel episodeDetailModel) {
        // Movies show the meta description and other episodes the broadcast date. Remaining time
        // is -1 when not PPV-only, which the title model receives as is.
        final String description = Utils.isMovie(episodeDetailModel.getCategoryId())
                ? getMovieDescription()
                : episodeDetailModel.getBroadcastDate();
        // Remaining time is shown only for PPV-only episodes.
        final long remainingTime = episodeDetailModel.getPpvOnly() == 1
                ? episodeDetailModel.getPpvRemainingTimeSeconds()
                : -1L;

        EpisodeTitleModel episodeTitleModel = new EpisodeTitleModel(episodeDetailModel.getTitle(), description, remainingTime);
        mEpisodesRecyclerViewAdapter.setEpisodeTitleModel(episodeTitleModel);
    }

    private void updateTitleView(Show show) {
        // Used only for non-PPV shows. PPV or null logs an error and leaves the title unchanged.
        if (show != null && !show.isPPV()) {
            final String description = Utils.isMovie(show.getCategoryId())
                    ? getMovieDescription()
                    : show.getDate();

            EpisodeTitleModel episodeTitleModel = new EpisodeTitleModel(show.getTitle(), description, -1L);
            mEpisodesRecyclerViewAdapter.setEpisodeTitleModel(episodeTitleModel);
            return;
        }
        ODKLog.e(TAG, "show is null or PPV", new IllegalArgumentException("use updateTitleView(episodeDetailModel) instead"));
    }

    private void setEpisodeDetail(ProgramDetailModel programDetailModel) {
        // With no episode id requested, the top episode becomes the current one. The duration text
        // is "" when the top episode has none.
        final EpisodeDetailModel topEpisode = programDetailModel.getTopEpisode();
        if (topEpisode != null) {
            mCategoryId = topEpisode.getCategoryId();

            if (mEpisodeId == null || mEpisodeId.isEmpty()) {
                mEpisodeId = topEpisode.getId();
            }
            GlobalDataManager.INSTANCE.put(GlobalDataKey.NOW_PLAYING_EPISODE_ID, mEpisodeId);

            final Integer duration = topEpisode.getDuration();
            mMetaDuration = duration != null ? Utils.toTimeFormat(duration) : "";
        }
    }

    private void processAgeRating(ProgramDetailModel.Meta meta) {
        // An empty rating leaves mAgeRating as it was. An adult rating adds the warning unless
        // adult content is already allowed or the activity is finishing.
        if (!TextUtils.isEmpty(meta.getAgeRating())) {
            mAgeRating = new MotionPictureRatingSystem(meta.getAgeRating());

            if (!mAllowAdultContent && mAgeRating.isAdultContent() && !isFinishing()) {
                addAdultView();
            }
        }
    }

    // endregion Program Request

    // region Prepare Player Functions

    /*
     * Prepare Subtitle
     */
    private void setSubtitlesInfo(EpisodeDetailModel episodeDetailModel) {
        // The list always starts with "Off" at position 0, followed by each available type
        // numbered from 1. Example: two types give positions 0, 1 and 2, so the size is 3. The
        // subtitle button shows only when at least one type was added.
        int cntIdx = 1;
        mSubtitleExist = false;

        mSubtitleItemList.clear();

        SubtitleItem none = new SubtitleItem(SubtitleType.TYPE_NONE, "Off", "", 0);
        mSubtitleItemList.add(none);

        for (SubtitleType type : episodeDetailModel.getAvailableSubtitleData().toList()) {
            addSubtitle(cntIdx++, type);

            mSubtitleExist = true;
        }

        setCurrentSubtitle();

        mContentPlayerView.setSubtitleButtonVisibility(mSubtitleExist ?
                View.VISIBLE : View.GONE);
    }

    private void addSubtitle(int position, SubtitleType type) {
        // The title comes from the type's string resource and the source from its data.
        String title = getResources().getString(type.getTitleResourceId());

        SubtitleItem inner = new SubtitleItem(type, title, type.data, position);
        mSubtitleItemList.add(inner);
    }

    private void setCurrentSubtitle() {
        // The first item whose type equals the saved preference queues a SubtitleController. With
        // no match, null is queued so the subtitle runnable clears the view.
        boolean subtitleExists = false;
        for (SubtitleItem subtitleItem : mSubtitleItemList) {
            ODKLog.d(TAG, "SUBTITLE Finding...");

            if (subtitleItem.getType() == UserPreferences.INSTANCE.getSelectedSubtitleType()) {
                ODKLog.d("SUBTITLE", "FIND!!! " + subtitleItem.getType());

                mSubtitleQue.add(new SubtitleController(subtitleItem.getDataSrc(), this, subtitleItem.getPosition()));
                subtitleExists = true;

                break;
            }
        }
        ODKLog.d(TAG, "DEFAULT SUB: " + subtitleExists + ", " + UserPreferences.INSTANCE.getLanguageCode());

        if (!subtitleExists) {
            mSubtitleQue.add(null);
        }
    }

    private void playChromecast(EpisodeDetailModel episodeDetailModel) {
        ODKLog.d(TAG, "playChromeCast");

        // The episode and its subtitle list go to the view model, which loads them on the cast
        // device.
        mProgramDetailViewModel.loadRemoteMedia(this, episodeDetailModel, mSubtitleItemList);
    }

    private String getCurrentSubtitle() {
        // Returns "none" when there is no list or only the "Off" item. It returns the type text
        // when the saved preference is in the list, and "off" otherwise.
        if (mSubtitleItemList != null) {
            if (!isSubtitleAvailable()) {
                return "none";
            }

            SubtitleType subtitleType = UserPreferences.INSTANCE.getSelectedSubtitleType();
            for (SubtitleItem item : mSubtitleItemList) {
                if (item.getType() == subtitleType) {
                    return subtitleType.getType();
                }
            }

            return "off";
        } else {
            return "none";
        }
    }

    private boolean isSubtitleAvailable() {
        return mSubtitleItemList.size() > 1;
    }

    private long getCWPointInMs(String episodeId) {
        // Converts the stored seconds to milliseconds, for example 75 s becomes 75000. It returns
        // 0 when no point is stored, which starts the episode from the beginning.
        WatchPoint wp = ContinueWatchingManager.getInstance().getWatchPoint(episodeId);

        long position = wp != null ? TimeUnit.SECONDS.toMillis(wp.getPosition()) : 0;
        ODKLog.d(TAG, "getCWPointInMs [" + position + "]");

        return position;
    }

    private MuxDataBundle getMuxDataBundle(final EpisodeDetailModel episodeDetailModel) {
        // Gathers the screen size, the player view and episode fields for
        // VideoController.setPlayer.
        final Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);

        String userID;
        String userIDTemp = UserPreferences.INSTANCE.getUserId();
        // When the stored user id equals "2", the app instance id is sent instead. If that is
        // empty too, Defines.uniqueID is used.
        if(userIDTemp.equals("2")) {
            userID = UserPreferences.INSTANCE.getAppInstanceId();
            if(userID.isEmpty()) {
                userID = Defines.uniqueID(this);
            }
        } else {
            userID = userIDTemp;
        }
        return new MuxDataBundle(
                size,
                mContentPlayerView.getPlayerView(),
                userID,
                // A guest has no stored subscription; the player data then carries "".
                Objects.toString(UserPreferences.INSTANCE.getPaidSubscription(), ""),
                episodeDetailModel.getEpisodeType(),
                mPlayerInitTime,
                episodeDetailModel.getSlug(),
                episodeDetailModel.getTitle(),
                mProgramTitle,
                episodeDetailModel.getDuration(),
                "on-demand",
                AnalyticLog.getInstance().cp);
    }

    private void setTitle(EpisodeDetailModel episodeDetailModel) {
        // Stores the title for the landscape header and shows it in the player.
        String title = episodeDetailModel.getTitle();

        GlobalDataManager.INSTANCE.put(GlobalDataKey.NOW_PLAYING_EPISODE_TITLE, title);

        mContentPlayerView.setTitle(episodeDetailModel.getTitle());
    }

    /*
     * Plays the episode with VideoController, or on the cast device while casting.
     */
    private void playEpisode(String episodeId) {
        // Order of gates: a missing model shows the error, then the adult warning, the member-only
        // layout and PPV billing each stop before any player work. Only after all of them do
        // subtitles, ads and the player get set up.
        ODKLog.d(TAG, "playEpisode episodeId [" + episodeId + "]");

        if (mEpisodeDetailModelHashMap.get(episodeId) == null) {
            if (!isFinishing()) {
                showFullScreenLoadingErrorView();
            }

            updateVideoLoadingErrorViewVisibility();
            return;
        }

        EpisodeDetailModel episodeDetailModel = mEpisodeDetailModelHashMap.get(episodeId);
        // Ends the previous episode's play and watch analytics before anything new starts.
        mPlayAnalyticsEventController.stop();
        KCPAnalytics.INSTANCE.updateWatchPlayerStatus(KCPA.ACTION_TYPE.STOP);

        AnalyticLog.getInstance().logSelectContent(mEpisodeId);
        AnalyticsLog.INSTANCE.setEpisodeDetailModel(episodeDetailModel);

        updateTitleView(episodeDetailModel);

        // Adult content needs the rating from the program meta. Without permission, only the
        // warning and title are shown.
        if (!mAllowAdultContent &&
                mAgeRating != null && mAgeRating.isAdultContent()) {
            addAdultView();
            setTitle(episodeDetailModel);
            return;
        }

        boolean fromCast = false;
        // A matching cast marker means the same episode moves between devices. The marker is
        // cleared, and the 5-second and 5-minute counters keep running instead of resetting to 0.
        if (mChromecastGUID != null && mChromecastGUID.equals(mEpisodeId)) {
            fromCast = true;
            mChromecastGUID = "";
        } else {
            saved5log = count5log = 0;
        }
        if (!fromCast) {
            AnalyticLog.getInstance().trackScreenName(this, AnalyticLog.GA_SCREENNAME_PROGRAM(episodeDetailModel.getCategoryId(), episodeDetailModel.getSlug()));
        }
        AnalyticLog.getInstance().currentCategory = AnalyticLog.getInstance().getCategoryName(episodeDetailModel.getCategoryId());
        AnalyticLog.getInstance().slug = episodeDetailModel.getSlug();
        slug = episodeDetailModel.getSlug();
        mCategoryId = episodeDetailModel.getCategoryId();
        ODKLog.d(TAG, mCategoryId);

        // Set before the gates, so continue-watching writes go to this episode even while it is
        // blocked.
        loggedShow = new Show(episodeDetailModel);

        if (mIsFromCW) {
            ODKLog.d(TAG, "index get=" + mCwIndex);

            AnalyticLog.getInstance().trackEvent(this, "CW_EVENT", "click", "cw/" + AnalyticLog.getInstance().currentCategory, AnalyticLog.getInstance().slug, Integer.toString(mCwIndex), false, "Program/" + AnalyticLog.getInstance().currentCategory + "/" + AnalyticLog.getInstance().slug);
            mIsFromCW = false;
        }

        if (shouldShowMemberOnlyLayout(loggedShow)) {
            setMemberOnlyLayout(loggedShow.getContentBadgeType());
            setTitle(episodeDetailModel);
            return;
        }

        // Guests never pass a PPV episode. Other users pass while it is still available or after
        // buying it.
        if (isPPVContent(episodeDetailModel) &&
                (isGuest() || !isPPVContentAvailable(episodeDetailModel))) {
            setupBillingViewForPPV(episodeDetailModel);
            return;
        }

        setSubtitlesInfo(episodeDetailModel);

        ODKLog.d(TAG, "Slug: " + String.format("http://www.streaming.example/%s.html", episodeDetailModel.getSlug()));

        // Ad injection starts before the player is built, and not while casting.
        if (shouldShowAds(episodeDetailModel)) {
            mAdsViewModel.startAdsInjectionController(
                    episodeDetailModel.getAd().getAdmap(),
                    mProgramDetailViewModel.isCasting());
        }

        String thumbnailUrl = episodeDetailModel.getThumbnailUrl();
        if(thumbnailUrl != null) {
            mChromeCastImagePath = thumbnailUrl;
            ODKLog.d(TAG, "loadChromecastPlayingViewImage");
            mContentPlayerView.loadChromecastPlayingViewImage(mChromeCastImagePath);
        }

        mCurrentVideoPath = episodeDetailModel.getVideoSrc();
        ODKLog.d(TAG, "VideoPath: " + mCurrentVideoPath);

        // Paths containing "msg_block" and cast handovers are not counted as a play.
        if (!mCurrentVideoPath.contains("msg_block") &&
                !fromCast) {
            AnalyticLog.getInstance().trackEvent(
                    ApplicationController.getInstance().getApplicationContext(),
                    "play",
                    "Play",
                    "Video/" + AnalyticLog.getInstance().currentCategory,
                    AnalyticLog.getInstance().slug,
                    "Program/" + AnalyticLog.getInstance().currentCategory + "/" + AnalyticLog.getInstance().slug);
        }

        // The playlist is parsed on a separate thread. A height at least as large as the width
        // counts as vertical, for example 1080×1920, and so does a square frame.
        new Thread(() -> {
            M3U8Parser parser = new M3U8Parser(mCurrentVideoPath);
            mIsVerticalVideo = parser.getHeight() >= parser.getWidth();
        }).start();

        mPlayerInitTime = System.currentTimeMillis();

        final int duration = episodeDetailModel.getDuration();

        // The old player is released before a new one is created, so two players never coexist in
        // the singleton.
        VideoController.INSTANCE.releasePlayer();

        VideoController.INSTANCE.initPlayer(this);
        VideoController.INSTANCE.setNetworkStatusListener(this);
        VideoController.INSTANCE.setPlayer(this, mCurrentVideoPath, duration, getMuxDataBundle(episodeDetailModel));
        GlobalDataManager.INSTANCE.put(GlobalDataKey.NOW_PLAYING_EPISODE_ID, mEpisodeId);

        mContentPlayerView.setPlayer(VideoController.INSTANCE.getPlayer());

        // The start point is read before branching. The local branch seeks there, records it in
        // seconds and plays. While casting, the cast view is shown and the media is sent to the
        // device instead.
        final long startPositionInMs = getCWPointInMs(episodeId);
        if (mProgramDetailViewModel.isCasting()) {
            ODKLog.d(TAG, "call PlayChromecast from EpisodeRequestObserver");
            showChromecastPlayerView(true);
            playChromecast(episodeDetailModel);
        } else {
            KCPAnalytics.INSTANCE.setAndStartWatch(
                    episodeDetailModel,
                    (int)startPositionInMs/1000,
                    getCurrentSubtitle());
            VideoController.INSTANCE.setPositionInMS(startPositionInMs);
            ContinueWatchingManager.getInstance().recordWatchPoint(loggedShow, (int)VideoController.INSTANCE.getDurationInSec(), (int)startPositionInMs/1000);
            VideoController.INSTANCE.play();
            mPlayAnalyticsEventController.start();

            // The screen stays on only while the activity is resumed.
            if (mIsResume) {
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }

        setTitle(episodeDetailModel);

        // The "program loaded" toast appears from the second episode onward. The flag is then set
        // for the next call.
        if (mIsShowInfo) {
            ToastCompat.makeText(this,
                    getString(R.string.program_loaded, episodeDetailModel.getTitle()),
                    Toast.LENGTH_SHORT).show();
        }
        mIsShowInfo = true;

        showVideoController();

        try {
            ODKLog.v(TAG, "PROGRAM," + episodeDetailModel.getTitle());
            LogController.getInstance().PageView("PROGRAM", episodeDetailModel.getTitle());
        } catch (Exception e) {
            ODKLog.e(TAG, "LogController.getInstance().PageView exception -> " + e);
        }

        SubtitleType tempSubtitleNow = UserPreferences.INSTANCE.getSelectedSubtitleType();

        // The subtitle choice is tracked once per episode, not again on a cast handover.
        if (!fromCast) {
            AnalyticLog.getInstance().trackSubtitle(this, tempSubtitleNow.getType(), mCategoryId, slug, true);
        }
        ODKLog.d(TAG, "trackEvent subtitle #3");
    }
    // endregion Prepare Player Functions

    // region VideoControl Functions

    private boolean mIsVerticalFullScreen;


    @Override
    public void onBackButtonPressed() {
        // Back from the player controls follows the same path as the system back key.
        backButtonEvent();

        AnalyticsLog.INSTANCE.logClickEvent("button", "Back");
    }

    @Override
    public void onPlayButtonPressed() {
        ODKLog.d(TAG, "onPlayButtonPressed");

        AnalyticsLog.INSTANCE.logPlayerClickEvent("button", "play");

        // Play is ignored while the activity is not resumed. Either way the controls hide after 3
        // s, and the screen is kept on unless casting.
        if (mIsResume) {
            VideoController.INSTANCE.play();
            mPlayAnalyticsEventController.resume();
        }

        hideVideoControllerWithDelayInSec(3);

        if (!mProgramDetailViewModel.isCasting()) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onPauseButtonPressed() {
        ODKLog.d(TAG, "onPauseButtonPressed");

        AnalyticsLog.INSTANCE.logPlayerClickEvent("button", "pause");

        // Pausing keeps the controls up for 20 s instead of 3 s and lets the screen sleep.
        mPlayAnalyticsEventController.pause();

        VideoController.INSTANCE.pause();
        hideVideoControllerWithDelayInSec(20);

        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onMaximizeButtonPressed() {
        // A vertical video grows to full height in portrait. Any other video turns landscape, and
        // rotation is unlocked 3 s later.
        if (mIsVerticalVideo) {
            maximizeVerticalVideo();
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            runPostFullScreenRunnable();
        }

        AnalyticsLog.INSTANCE.logPlayerClickEvent("button", "fullscreen");
    }

    @Override
    public void onMinimizeButtonPressed() {
        // A maximized vertical video shrinks back to 16:9, and in every other case the screen is
        // forced to portrait.
        if (mIsVerticalVideo) {
            if (mIsVerticalFullScreen) {
                minimizeVerticalVideo();
            } else {
                setPortrait();
            }
        } else {
            setPortrait();
        }

        AnalyticsLog.INSTANCE.logPlayerClickEvent("button", "Minimize");
    }


    @Override
    public void onEpisodeListButtonPressed() {
        // The episode strip replaces the controls while open.
        showFullScreenEpisodesLayout();
        hideVideoController();

        AnalyticsLog.INSTANCE.logClickEvent("button", "Episode Lists");
    }

    // region subtitle
    private ArrayList<SubtitleItem> mSubtitleItemList;

    @Override
    public void onSubtitleButtonPressed() {
        // Opens the subtitle picker over the player.
        showSubtitleDialog();

        AnalyticsLog.INSTANCE.logPlayerClickEvent("button", "subtitle");
    }
    // endregion subtitle

    @Override
    protected String getScreenName() {
        // Screen name reported for this activity.
        return "EPISODE";
    }

    private void maximizeVerticalVideo() {
        // The player area fills the screen in portrait, and the button switches to its shrink
        // state.
        mIsVerticalFullScreen = true;
        mContentPlayerView.setSizeChangeBtnDownScreen();

        ConstraintLayout.LayoutParams layoutParams =
                (ConstraintLayout.LayoutParams) mLayoutPlayerArea.getLayoutParams();
        layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT;

        mLayoutPlayerArea.setLayoutParams(layoutParams);
    }

    private void minimizeVerticalVideo() {
        // In landscape the flag is cleared and onMinimizeButtonPressed takes the portrait path,
        // which also logs a Minimize click. In portrait the area goes back to 16:9.
        if (this.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            mIsVerticalFullScreen = false;
            onMinimizeButtonPressed();
        } else {
            mIsVerticalFullScreen = false;
            mContentPlayerView.setSizeChangeBtnFullScreen();

            ConstraintLayout.LayoutParams layoutParams =
                    (ConstraintLayout.LayoutParams) mLayoutPlayerArea.getLayoutParams();
            layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = 0;
            layoutParams.dimensionRatio = "16:9";

            mLayoutPlayerArea.setLayoutParams(layoutParams);
        }
    }

    // endregion VideoControl Functions

    // region UI Setup
    private void showSubtitleDialog() {
        // A choice queues a new controller, or null for "Off", which mSubtitleRunnable applies
        // within 200 ms. The choice is saved as the preference and tracked. While the dialog is
        // open, the controls are hidden and auto-hide is cancelled.
        FragmentManager fm = getSupportFragmentManager();
        SubtitleDialogFragment subtitleMenu =
                new SubtitleDialogFragment(mSubtitleItemList, item -> {
                    if (item.getDataSrc().isEmpty()) {
                        mSubtitleQue.add(null);

                        UserPreferences.INSTANCE.setSelectedSubtitle(SubtitleType.TYPE_NONE);

                        AnalyticLog.getInstance().trackSubtitle(this, "off", mCategoryId, slug, false);

                        KCPAnalytics.INSTANCE.updateWatchSubtitleLang("off");
                        ODKLog.d(TAG, "trackEvent subtitle #1");
                    } else {
                        mSubtitleQue.add(new SubtitleController(item.getDataSrc(), this, item.getPosition()));
                        UserPreferences.INSTANCE.setSelectedSubtitle(item.getType());

                        AnalyticLog.getInstance().trackSubtitle(this, item, mCategoryId, slug,false);

                        KCPAnalytics.INSTANCE.updateWatchSubtitleLang(item.getType().getType());
                        ODKLog.d(TAG, "trackEvent subtitle #2");
                    }
                    AnalyticsLog.INSTANCE.logPlayerClickEvent("button", "subtitle", item.getType().getType());
                    hideVideoController();
                });
        subtitleMenu.show(fm, SubtitleDialogFragment.class.getSimpleName());
        mContentPlayerView.hideControlView();
        cancelHideVideoControllerWithDelay();
    }

    private void dismissSubtitleDialog() {
        // Finds the dialog by the tag it was shown with; nothing happens when it is not open.
        FragmentManager fm = getSupportFragmentManager();
        Fragment frag = fm.findFragmentByTag(SubtitleDialogFragment.class.getSimpleName());
        if (frag != null) {
            ((SubtitleDialogFragment)frag).dismiss();
        }
    }

    private void updateVideoLoadingErrorViewVisibility() {
        // Shows or hides mVideoErrorView from mIsVideoTimedOut alone.
        if (mIsVideoTimedOut) {
            mVideoErrorView.setVisibility(View.VISIBLE);
        } else {
            mVideoErrorView.setVisibility(View.GONE);
        }
    }

    private void resetAdTimeIndicator(final ArrayList<Integer> adsPositionList) {
        // An empty or null list draws nothing. Until both position and duration are positive, the
        // method retries every 500 ms. If the whole-second duration is still 0, for example 800
        // ms, it retries every 100 ms. The markers are then drawn on the player view's next pass,
        // using the content duration in seconds.
        if (adsPositionList == null || adsPositionList.isEmpty()) {
            return;
        }
        if (VideoController.INSTANCE.getPositionInMS() <= 0 ||
                VideoController.INSTANCE.getDurationInMS() <= 0) {
            new Handler(getMainLooper())
                    .postDelayed(() -> resetAdTimeIndicator(adsPositionList), 500);
            return;
        }
        final int totalAdsDuration
                = (int) VideoController.INSTANCE.getDurationInSec();
        if (totalAdsDuration <= 0) {
            new Handler(getMainLooper())
                    .postDelayed(() -> resetAdTimeIndicator(adsPositionList), 100);
            return;
        }
        mContentPlayerView.post(() -> mContentPlayerView
                .setupAdsIndicator(adsPositionList, totalAdsDuration));
    }

    // endregion UI Setup
}
