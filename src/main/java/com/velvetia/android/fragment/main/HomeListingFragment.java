/*
 * Renders the home screen as a pull-to-refresh list fed by HomeListingViewModel. getListing sets
 * an in-flight flag and calls requestHome; the LiveData observer registered in onCreate shows the
 * error view on null, or caches the result under "HOME" in DataManager and passes it to setLayout,
 * which fills the ListAdapterDouble and clears the flags. A cached "HOME" model is shown on view
 * creation before any request. While resumed, six receivers handle banner touches and
 * continue-watching updates, and an RxJava timer advances the content banner.
 */
package com.velvetia.android.fragment.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.GsonBuilder;
import com.velvetia.android.R;
import com.velvetia.android.activity.MainActivity;
import com.velvetia.android.advertisement.AdCustomParams;
import com.velvetia.android.common.ContentBannerManager;
import com.velvetia.android.common.DataManager;
import com.velvetia.android.common.ErrorView;
import com.velvetia.android.common.ODKLog;
import com.velvetia.android.fragment.BaseFragment;
import com.velvetia.android.list.adapter.ListAdapterDouble;
import com.velvetia.android.list.item_view.ListViewItemContinueWatching;
import com.velvetia.android.model.CategoryInfo;
import com.velvetia.android.model.ListingBannerAdsAdapter;
import com.velvetia.android.model.cache.CacheManager;
import com.velvetia.android.model.response.Category;
import com.velvetia.android.model.response.HomeModelInfo;
import com.velvetia.android.model.response.Recommend;
import com.velvetia.android.network.v2.ODKService;
import com.velvetia.android.network.v2.ServiceGenerator;
import com.velvetia.android.utils.AnalyticLog;
import com.velvetia.android.utils.HTTPHeaderUtil;
import com.velvetia.android.viewmodels.HomeListingViewModel;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class HomeListingFragment extends BaseFragment {

    private static final String TAG = HomeListingFragment.class.getSimpleName();

    /**
     * Period of the auto-slide timer; interval waits one full period before its first tick, so the
     * first advance comes 5 seconds after the timer starts.
     */
    private static final int BANNER_SLIDE_INTERVAL_IN_SECONDS = 5;
    /**
     * The current auto-slide subscription, replaced on each restart of the timer and disposed in
     * onPause.
     */
    private Disposable disposable;

    private LayoutInflater mInflater;
    private SwipeRefreshLayout mRefreshLayout;
    private ListView mListView;
    /**
     * Categories from the latest live home response; the header-row click handler matches row
     * titles against their names.
     */
    private ArrayList<CategoryInfo> mContentCategories = new ArrayList<>();
    private ListAdapterDouble mAdapter = null;
    private boolean mInitialLoading = false;
    private ErrorView mErrorView;
    /**
     * Keeps getListing from starting a second request while one is running; cleared by setLayout
     * or by the observer's null branch.
     */
    private boolean mGettingListing = false;
    private HomeListingViewModel homeListingViewModel;
    private ListingBannerAdsAdapter bannerAdsAdapter;
    /**
     * Type 1 marks a touch start on the banner: it restarts the slide timer so the next advance
     * waits a full interval, and turns off transcript scrolling and pull-to-refresh; type 2 turns
     * both back on. Any other type, including a missing extra that reads as 0, does nothing.
     */
    private final BroadcastReceiver homeListingFragmantReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int nType = intent.getIntExtra("type", 0);
            if (nType == 1) {
                ODKLog.d(TAG, "TouchStart");
                setupContentBannerAutoSlide();
                mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                mRefreshLayout.setEnabled(false);
            } else if (nType == 2) {
                ODKLog.d(TAG, "TouchEnd");
                mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                mRefreshLayout.setEnabled(true);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to this fragment. Observing with the fragment as lifecycle
        // owner means values are only delivered once it is started, after onCreateView has set the
        // views the observer touches.
        homeListingViewModel = new ViewModelProvider(this).get(HomeListingViewModel.class);
        setRequestHomeObserver();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Screen tracking happens only when the fragment becomes menu-visible, not when it is
        // hidden.
        if (menuVisible) {
            AnalyticLog.getInstance().trackScreenName(getActivity(), "Home");
            AnalyticLog.getInstance().lastMainScreen = "Home";
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Receivers are registered on each resume and unregistered in onPause, so they act
            // only while resumed; the two lists must stay paired.
            activity.registerReceiver(homeListingFragmantReceiver, new IntentFilter("android.velvetia.com.touchbanner"));
            activity.registerReceiver(continueWatchingChangedReceiver, new IntentFilter("android.velvetia.com.continueWatchingChanged"));
            activity.registerReceiver(continueWatchingNotChangedReceiver, new IntentFilter("android.velvetia.com.continueWatchingNotChanged"));
            activity.registerReceiver(continueWatchingRefreshReceiver, new IntentFilter("android.velvetia.com.continueWatchingRefresh"));
            activity.registerReceiver(continueWatchingSpreadReceiver, new IntentFilter("com.onedmandkorea.pressed_more"));
            activity.registerReceiver(continueWatchShowedReceiver, new IntentFilter("com.velvetia.cw_showed"));
        }

        // Runs on every resume; while a request is in flight it only hides the error view and
        // detaches the banner pager.
        getListing();
        setupContentBannerAutoSlide();
    }

    @Override
    public void onPause() {
        super.onPause();

        // onResume always calls setupContentBannerAutoSlide, so disposable is already assigned by
        // the time onPause runs.
        if (!disposable.isDisposed()) {
            disposable.dispose();
        }

        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.unregisterReceiver(homeListingFragmantReceiver);
            activity.unregisterReceiver(continueWatchingChangedReceiver);
            activity.unregisterReceiver(continueWatchingNotChangedReceiver);
            activity.unregisterReceiver(continueWatchingRefreshReceiver);
            activity.unregisterReceiver(continueWatchingSpreadReceiver);
            activity.unregisterReceiver(continueWatchShowedReceiver);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View listView = inflater.inflate(R.layout.fragment_home_listing, container, false);
        mErrorView = listView.findViewById(R.id.home_loading_error_view);
        // Retry and pull-to-refresh both go through getListing, so they share its in-flight guard.
        mErrorView.setListener(() -> HomeListingFragment.this.getListing());

        mRefreshLayout = listView.findViewById(R.id.home_swipeRefreshLayout);
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setOnRefreshListener(() -> HomeListingFragment.this.getListing());

        mListView = listView.findViewById(R.id.home_listContainer);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            int itemType = parent.getAdapter().getItemViewType(position);
            // view type 1 is a category header row
            if (itemType == 1) {
                // The header is matched by its displayed text; every category with that exact name
                // triggers a page change, and an unmatched title does nothing.
                String headerTitle = ((TextView) view.findViewById(R.id.headerTitle)).getText().toString();
                for (CategoryInfo info : mContentCategories) {
                    if (info.getCategoryName().equals(headerTitle)) {
                        ((MainActivity) getActivity()).changePageByCategoryId(info.getCategoryId());
                    }
                }
            }
        });

        mInflater = inflater;

        // After 100 ms, a "HOME" model already in DataManager is shown as is (isLive false, so no
        // recommendation call); otherwise getListing makes the first request.
        new android.os.Handler().postDelayed(() -> {
            mRefreshLayout.setRefreshing(true);
            HomeModelInfo homeModelInfo = (HomeModelInfo) DataManager.getInstance().getData("HOME");
            if (homeModelInfo != null) {
                ODKLog.d("CW", "Offline load");
                setLayout(false, homeModelInfo.getVisibleList());
            } else {
                //First Load - Main
                getListing();
            }
        }, 100);

        // Assigned before the delayed load and onResume can call getListing, which hands it to
        // requestHome.
        bannerAdsAdapter = new ListingBannerAdsAdapter();

        return listView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            ODKLog.d("45SEC", "home visible");
            // The hint is not kept for later: if the adapter does not exist yet, CanDraw is left
            // as the new adapter sets it.
            if (mAdapter != null) {
                mAdapter.CanDraw = true;
            }
        } else {
            ODKLog.d("45SEC", "home invisible");
            if (mAdapter != null) {
                mAdapter.CanDraw = false;
            }
        }
    }

    private void setupContentBannerAutoSlide() {
        ODKLog.d(TAG, "setupContentBannerAutoSlide");
        // Disposing any running timer first keeps at most one interval alive, so each resume or
        // touch start restarts the countdown instead of adding a timer.
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();

        // Ticks arrive on a background scheduler and are moved to the main thread before
        // moveToNext touches the banner.
        disposable = Observable.interval(BANNER_SLIDE_INTERVAL_IN_SECONDS, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> ContentBannerManager.getInstance().moveToNext());
    }

    private void getListing() {
        ODKLog.d(TAG, "getListing Home");
        // These two steps run on every call, even when a request is already in flight and nothing
        // else happens.
        mErrorView.setVisibility(View.GONE);
        ContentBannerManager.getInstance().setViewPager(null);
        if (!mGettingListing) {
            mGettingListing = true;
            mRefreshLayout.setRefreshing(true);
            homeListingViewModel.requestHome(bannerAdsAdapter);
        }
    }

    /**
     * Each recommendation response is stored in CacheManager and its categories logged as JSON;
     * the adapter rebuilds its recommendation row only when the stream completes, and an error
     * leaves that row as it was.
     */
    private void getRecommendData() {
        ODKService service = ServiceGenerator.createService(ODKService.class);
        service.getRecommendData(HTTPHeaderUtil.INSTANCE.getHeaders())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Recommend>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Recommend recommend) {
                        CacheManager.getInstance().setRecommend(recommend);
                        // With no scheduler, fromIterable runs synchronously inside this onNext,
                        // so every category is logged before the outer stream continues.
                        Observable.fromIterable(recommend.getData()).subscribe(new Observer<Category>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Category category) {
                                String json = new GsonBuilder().create().toJson(category);
                                ODKLog.d("RECOMMEND", "json = " + json);
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        // setLayout calls this request before it creates the adapter, but the
                        // callback comes later through the main-thread scheduler, after setLayout
                        // has assigned mAdapter.
                        mAdapter.updateRecommendRecyclerView();
                    }
                });
    }

    private void setRequestHomeObserver() {
        homeListingViewModel.getHomeModelInfo().observe(this, homeModelInfo -> {
            // Null means the request failed: the loading state is reset and the error view offers
            // a retry.
            if (homeModelInfo == null) {
                mRefreshLayout.setRefreshing(false);
                mGettingListing = false;
                if (mInitialLoading) {
                    mInitialLoading = false;
                }
                mErrorView.setVisibility(View.VISIBLE);
            } else {
                // Caching here is what lets a recreated view show content at once in the delayed
                // load in onCreateView.
                DataManager.getInstance().setData("HOME", homeModelInfo);
                mContentCategories = homeModelInfo.getContentCategoryList();
                setLayout(true, homeModelInfo.getVisibleList());

                // The list jumps to the top so child 1 is laid out, then on the next main-loop
                // turn that row is loaded if it is a continue-watching item and the old position
                // restored. Example: first visible position 7 becomes 0, child 1 loads, then the
                // list returns to 7.
                if (mListView != null) {
                    mAdapter.notifyDataSetChanged();
                    int top = mListView.getFirstVisiblePosition();
                    mListView.setSelection(0);
                    new Handler((Looper.getMainLooper())).post(() -> {
                        View selectedView = mListView.getChildAt(1);
                        if (selectedView != null) {
                            Object tag = selectedView.getTag();

                            if (tag instanceof ListViewItemContinueWatching) {
                                ((ListViewItemContinueWatching) tag).load();
                            }
                        }
                        mListView.setSelection(top);
                    });
                }
            }
        });
    }

    private void setLayout(boolean isLive, ArrayList<Object> visibleList) {
        // Only live data from the server starts a recommendation request; cached data does not.
        if (isLive) {
            getRecommendData();
        }

        // The adapter is built once with Home ad parameters; later loads reattach it if the
        // ListView holds another adapter, and replace its list only while an activity is attached.
        if (mAdapter == null) {
            mAdapter = new ListAdapterDouble(mInflater, visibleList, getActivity(),
                    new AdCustomParams.Builder().category("Home").fullscreen(0).build());
            mListView.setAdapter(mAdapter);
        } else {
            if (mListView.getAdapter() != mAdapter) {
                mListView.setAdapter(mAdapter);
            }
            if (getActivity() != null) {
                mAdapter.replaceList(visibleList);
                mAdapter.notifyDataSetChanged();
            }
        }
        // Clearing the in-flight flag lets the next getListing start a new request.
        mGettingListing = false;
        if (mInitialLoading) {
            mInitialLoading = false;
        }
        mRefreshLayout.setRefreshing(false);
    }

    private final BroadcastReceiver continueWatchingChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ODKLog.d("CW", "received changed!!");
            // A change in continue-watching data leads to a full reload through getListing.
            HomeListingFragment.this.getListing();
        }
    };

    private final BroadcastReceiver continueWatchingNotChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ODKLog.d("CW", "received NOT changed!!");
            // Redraws the existing rows without asking for new data.
            getActivity().runOnUiThread(() -> mListView.invalidateViews());
        }
    };

    private final BroadcastReceiver continueWatchingRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mListView.invalidateViews();
        }
    };

    private final BroadcastReceiver continueWatchingSpreadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mListView.invalidateViews();
            // After the more-button broadcast the rows are redrawn and position 2 is scrolled into
            // view.
            mListView.smoothScrollToPosition(2);
        }
    };

    private final BroadcastReceiver continueWatchShowedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Uses the observer's jump-to-top, load child 1, restore steps, but calls init before
            // load so the continue-watching row is rebuilt and not just reloaded.
            ODKLog.d("CW", "Refreshed!!!");
            if (mListView != null) {
                int top = mListView.getFirstVisiblePosition();
                mListView.setSelection(0);
                new Handler(Looper.getMainLooper()).post(() -> {
                    ODKLog.d("CW", "Refreshed!!! #2" + "/" + top);
                    View selectedView = mListView.getChildAt(1);
                    if (selectedView != null) {
                        ODKLog.d("CW", "Refreshed!!! #3");
                        Object tag = selectedView.getTag();

                        if (tag instanceof ListViewItemContinueWatching) {
                            ODKLog.d("CW", "Refreshed!!! #4");
                            ListViewItemContinueWatching watching = (ListViewItemContinueWatching) tag;
                            watching.init();
                            watching.load();
                        }
                    }
                    mListView.setSelection(top);
                });
            }
        }
    };
}
