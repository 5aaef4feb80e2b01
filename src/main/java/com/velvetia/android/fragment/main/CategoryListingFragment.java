/*
 * Shows one category's programs in a list or two-column grid, with sort and filter choices saved
 * per category in UserPreferences. onResume takes the category model from the DataManager cache or
 * asks the ViewModel for it; the LiveData observer set up in onCreate caches each result and
 * passes it to setupList. setupList reads the allowed sorts, refreshes the sort panel, then
 * configurationList turns the items into Show objects in mContentList and builds or refreshes both
 * adapters. sort() always works on a copy of mContentList: it orders it with ListingSorter, drops
 * shows that fail the season and subtitle filters, inserts one banner and hands the result to
 * whichever adapter is showing. The filter panel opens and closes through animateSearchDialog,
 * which changes the panel height in 16 ms steps.
 */
package com.velvetia.android.fragment.main;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velvetia.android.R;
import com.velvetia.android.UserPreferences;
import com.velvetia.android.activity.MediaListingActivity;
import com.velvetia.android.advertisement.AdCustomParams;
import com.velvetia.android.common.DataManager;
import com.velvetia.android.common.ErrorView;
import com.velvetia.android.common.GlobalDataKey;
import com.velvetia.android.common.GlobalDataManager;
import com.velvetia.android.common.ODKLog;
import com.velvetia.android.fragment.BaseFragment;
import com.velvetia.android.list.adapter.ListAdapterDouble;
import com.velvetia.android.list.adapter.ListAdapterSingle;
import com.velvetia.android.model.ListItemCategory;
import com.velvetia.android.model.ListingBannerAds;
import com.velvetia.android.model.ListingBannerAdsAdapter;
import com.velvetia.android.model.ListingMovieHeader;
import com.velvetia.android.model.Show;
import com.velvetia.android.model.ShowBundle;
import com.velvetia.android.model.response.CategoryDetailModel;
import com.velvetia.android.model.response.ProgramItemModel;
import com.velvetia.android.model.response.SortModel;
import com.velvetia.android.utils.AnalyticLog;
import com.velvetia.android.utils.Utils;
import com.velvetia.android.viewmodels.CategoryListingViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class CategoryListingFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

	private static String TAG = "CategoryListingFragment";
	
	/**
	 * Height in dp that the sort/filter bar returns to once animateSearchDialog has fully closed
	 * the panel.
	 */
	private static int SEARCH_DIALOG_CLOSE_HEIGHT = 52;
	private static int TAP_HEIGHT = 42;
	
	/**
	 * Largest height in dp of the opened filter panel. It is an instance field so that onResume
	 * can lower it to 80 for movie categories, where only the sort row stays visible.
	 */
	private int SEARCH_DIALOG_HEIGHT = 200;
	
	/**
	 * Holds either mDoubleAdapter (grid) or mSingleAdapter (list); mGridOn records which one was
	 * chosen last.
	 */
	ListView mListView;
	ListAdapterSingle mSingleAdapter;
	ListAdapterDouble mDoubleAdapter;
	
	SwipeRefreshLayout mRefreshLayout;

    TextView mtxtSortText;
    TextView mtxtFilterText;
    View 	 mFilterSortDivider;

    RadioButton mButtonDefault;
    RadioButton mButtonPopular;
    RadioButton mButtonNewest;
    RadioButton mButtonAZ;

    RadioButton mButtonSeasonAll;
    RadioButton mButtonOnAir;
    RadioButton mButtonPast;

    RadioButton mButtonSubtitleAll;
    RadioButton mButtonSubtitleKo;
    RadioButton mButtonSubtitleEng;
    RadioButton mButtonSubtitleCn;

    TableLayout  mFilterLayout;

	ImageButton mListButton;
	ImageButton mGridButton;
    RelativeLayout mSortButton;
    ImageView    mFilterShade;

    ImageView mSortArrow;

    TableRow      mFilterTitleRow;
    TableRow      mFilterContentRow;
    TableRow      mFilterSubtitleRow;
	
	/**
	 * Category id read from the "guid" argument. It keys the DataManager cache, every
	 * UserPreferences filter value and the analytics screen name.
	 */
	String mGuid;

	/**
	 * Bit mask of the sort buttons the server allows: 2 popular, 4 newest, 8 alphabetical, 16
	 * default. In this class only configurationSort adds bits, and it adds only 2, 4 and 8.
	 */
	int mAllowedSortType;
	/**
	 * Set to 0 while a load is running and to 1 once setupList has data. setSortDialog uses it to
	 * enable the season buttons and the grid/list buttons.
	 */
	int mAllowedFilter;
	
	/**
	 * Time in whole seconds since the epoch when configurationList last finished. onCreateView
	 * resets it to 0.
	 */
	long mlRefreshTimeout;
	
	boolean mGridOn;
	
    /**
     * mIsOpened is true while the filter panel is open or opening. The list's touch listener uses
     * it to decide whether a tap-up closes the panel.
     */
    boolean mIsDragStart;
    boolean mIsOpened;

	/**
	 * Show items of the last loaded category in server order, with no banners or headers. sort()
	 * only ever filters copies, so a filter choice never removes entries from here.
	 */
	ArrayList<Object> mContentList = new ArrayList<Object>();
    boolean      mGetListing=false;
    /**
     * onCreateView resets this, so each newly created view loads data once, in its first onResume.
     */
    boolean		 mIsLoadData = false;
    /**
     * Shared by every ListingBannerAds built here. setupList clears it before each rebuild.
     */
    private ListingBannerAdsAdapter bannerAdsAdapter;

	RelativeLayout mSortFilterLayout;
	RelativeLayout mParentLayout;
	/**
	 * Blocks a second requestCategory while one is pending. It is cleared when the observer gets
	 * null, when configurationList finishes, or when setupList catches an exception.
	 */
	private boolean mGettingListing = false;

	private CategoryListingViewModel mCategoryListingViewModel;
	private ErrorView mErrorView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The ViewModel is scoped to the fragment. The observer is added here, with the fragment
		// as lifecycle owner, so it is registered once per fragment and not once per view.
		mCategoryListingViewModel = new ViewModelProvider(this).get(CategoryListingViewModel.class);
		setObserver();
	}

	@Override
	public void setMenuVisibility(final boolean visible) {
		super.setMenuVisibility(visible);
		// Analytics are logged only when the host marks this fragment visible.
		if (visible) logScreenName();
	}

	/**
	 * mGuid is set only in onCreateView. If visibility comes first, the method re-posts itself on
	 * the main looper every 500 ms until mGuid is non-empty, then logs and records the screen
	 * name.
	 */
	private void logScreenName() {
		if (mGuid != null && !mGuid.isEmpty()) {
			AnalyticLog.getInstance().trackScreenName(getActivity(), AnalyticLog.GA_SCREENNAME_CATEGORY(mGuid));
			AnalyticLog.getInstance().lastMainScreen = AnalyticLog.GA_SCREENNAME_CATEGORY(mGuid);
		} else {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					logScreenName();
				}
			}, 500);
		}
	}

	public void setGetListing(boolean set) {
		mGetListing = set;
	}
	
	private LayoutInflater mInflater;
	/**
	 * mInflater is kept so that configurationList can build ListAdapterDouble after an
	 * asynchronous load.
	 */
	@Override public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_category_listing, container, false);
		mInflater = inflater;
		
		Bundle bdl = getArguments();

		mErrorView = v.findViewById(R.id.category_loading_error_view);
		// The error view's retry runs the same network load as pull-to-refresh.
		mErrorView.setListener(() -> getListing());

		// Needs an argument bundle; getString on a missing bundle would throw here.
		mGuid = bdl.getString("guid");
				
		mSortFilterLayout = (RelativeLayout) v.findViewById(R.id.layout_sortfilter);
		mParentLayout = (RelativeLayout) v.findViewById(R.id.parentLayout);

		//Pull to refresh
		mRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.cat_list_swipeRefreshLayout);
		mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
		mRefreshLayout.setRefreshing(false);
		// A pull always goes to the network through getListing and bypasses the DataManager cache.
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getListing();
			}
		});
		
		mtxtSortText = (TextView) v.findViewById(R.id.sortbutton_sort);
		mtxtFilterText = (TextView) v.findViewById(R.id.sortbutton_filter);
		mFilterSortDivider = (View) v.findViewById(R.id.sortbutton_bar);

		mListView = (ListView) v.findViewById(R.id.cat_list_listView);
		mListView.setDrawingCacheEnabled(true);


		// Turns pull-to-refresh on or off during scrolling so that it cannot compete with list
		// scrolling or with the open filter panel.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override			
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Takes the child at index firstVisibleItem. That is the top row only when
				// firstVisibleItem is 0. For larger indexes it may be null, and then the refresh
				// state is left as it was.
				View child = view.getChildAt(firstVisibleItem);
				
				if (child == null) return; 
				
				// A negative top margin on the sort/filter bar also keeps refresh off.
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mSortFilterLayout.getLayoutParams();
				
				// Pull to refresh only when the list is at the top and the filter panel is closed
				if (firstVisibleItem == 0 && view.getPaddingTop() == child.getTop()  && 
	                  (mFilterLayout == null || mFilterLayout.getLayoutParams().height == 0 ) &&
	                  params.topMargin >= 0 ) {

					mRefreshLayout.setEnabled(true);
				} else {
					mRefreshLayout.setEnabled(false);
				} 
			}
		});
	    this.initListViewEvent();
		
		// A recreated view starts with no adapters and a cleared load flag, so onResume loads
		// again and configurationList builds new adapters with the new inflater.
		mSingleAdapter = null;
		mDoubleAdapter = null;		
		mIsLoadData = false;
		
		mGridButton = (ImageButton) v.findViewById(R.id.cat_list_gridButton);
		// After switching mode, the saved sort and filters are applied again so the adapter now
		// showing gets the current filtered list and banner.
		mGridButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setGrid(true);
				
				sort(UserPreferences.INSTANCE.getFilterSort(mGuid),
	                    UserPreferences.INSTANCE.getFilterSeason(mGuid),
	                    UserPreferences.INSTANCE.getFilterSubtitle(mGuid) );
			}
		});
		
		mListButton = (ImageButton) v.findViewById(R.id.cat_list_listButton);	
		mListButton.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View arg0) {
				setGrid(false);

				sort( UserPreferences.INSTANCE.getFilterSort(mGuid),
	                  UserPreferences.INSTANCE.getFilterSeason(mGuid),
	                  UserPreferences.INSTANCE.getFilterSubtitle(mGuid) );
			}
		});		
		
		// default button
		mButtonDefault = (RadioButton) v.findViewById(R.id.btn_sort_default);

		// popular button
		mButtonPopular = (RadioButton) v.findViewById(R.id.btn_sort_popular);
		
		// Newest button
		mButtonNewest = (RadioButton) v.findViewById(R.id.btn_sort_newest);

		// AZ button
		mButtonAZ = (RadioButton) v.findViewById(R.id.btn_sort_alphabetical);

		// Unchecks all four sort buttons itself, checks the tapped one and calls onCheckedChanged
		// directly, which saves the choice and sorts again.
		View.OnClickListener sortClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// clear all others.
				mButtonDefault.setChecked(false);
				mButtonPopular.setChecked(false);
				mButtonNewest.setChecked(false);
				mButtonAZ.setChecked(false);

				RadioButton rb = ((RadioButton)v);
				rb.setChecked(true);

				// mFilterLayout is assigned further down in onCreateView. That works because this
				// lookup runs only on a click, after the view is fully built.
				RadioGroup rgList = (RadioGroup) mFilterLayout.findViewById(R.id.grp_sort);
				onCheckedChanged(rgList, v.getId());
			}
		};

		mButtonDefault.setOnClickListener(sortClickListener);
		mButtonPopular.setOnClickListener(sortClickListener);
		mButtonNewest.setOnClickListener(sortClickListener);
		mButtonAZ.setOnClickListener(sortClickListener);

		mButtonSeasonAll = (RadioButton) v.findViewById(R.id.btn_season_all);

		mButtonOnAir = (RadioButton) v.findViewById(R.id.btn_season_onair);

		mButtonPast = (RadioButton) v.findViewById(R.id.btn_season_past);

		View.OnClickListener seasonClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// clear all others.
				mButtonSeasonAll.setChecked(false);
				mButtonOnAir.setChecked(false);
				mButtonPast.setChecked(false);

				RadioButton rb = ((RadioButton)v);
				rb.setChecked(true);

				RadioGroup rgList = (RadioGroup) mFilterLayout.findViewById(R.id.grp_season);
				onCheckedChanged(rgList, v.getId());
			}
		};
		mButtonSeasonAll.setOnClickListener(seasonClickListener);
		mButtonOnAir.setOnClickListener(seasonClickListener);
		mButtonPast.setOnClickListener(seasonClickListener);

		mButtonSubtitleAll = (RadioButton) v.findViewById(R.id.btn_subtitle_all);

		mButtonSubtitleKo = (RadioButton) v.findViewById(R.id.btn_subtitle_ko);

		mButtonSubtitleEng = (RadioButton) v.findViewById(R.id.btn_subtitle_eng);

		mButtonSubtitleCn = (RadioButton) v.findViewById(R.id.btn_subtitle_china);
		
		View.OnClickListener subtitleClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// clear all others.
				mButtonSubtitleAll.setChecked(false);
				mButtonSubtitleKo.setChecked(false);
				mButtonSubtitleEng.setChecked(false);
				mButtonSubtitleCn.setChecked(false);

				RadioButton rb = ((RadioButton)v);
				rb.setChecked(true);

				RadioGroup rgList = (RadioGroup) mFilterLayout.findViewById(R.id.grp_subtitle);
				onCheckedChanged(rgList, v.getId());			
			}
		};
		mButtonSubtitleAll.setOnClickListener(subtitleClickListener);
		mButtonSubtitleKo.setOnClickListener(subtitleClickListener);
		mButtonSubtitleEng.setOnClickListener(subtitleClickListener);
		mButtonSubtitleCn.setOnClickListener(subtitleClickListener);
		
		// Must be found before the three RadioGroups below are looked up inside it.
		mFilterLayout = (TableLayout) v.findViewById(R.id.filter_layout);
		mFilterShade = (ImageView) v.findViewById(R.id.cat_list_shade);
				
		mFilterTitleRow = (TableRow) v.findViewById(R.id.row_filter_title);
		mFilterContentRow = (TableRow) v.findViewById(R.id.row_filter_content);
		mFilterSubtitleRow = (TableRow) v.findViewById(R.id.row_filter_subtitle);

		mFilterShade.setVisibility(View.GONE);		
		
	    // The fragment listens to all three groups; onCheckedChanged tells them apart by group id.
	    final RadioGroup radioSort = (RadioGroup) mFilterLayout.findViewById(R.id.grp_sort);
	    radioSort.setOnCheckedChangeListener(this);

	    final RadioGroup radioSeason = (RadioGroup) mFilterLayout.findViewById(R.id.grp_season);
	    radioSeason.setOnCheckedChangeListener(this);

	    final RadioGroup radioSubtitle = (RadioGroup) mFilterLayout.findViewById(R.id.grp_subtitle);
	    radioSubtitle.setOnCheckedChangeListener(this);

		
		mSortButton = (RelativeLayout) v.findViewById(R.id.sortbutton_layout);
		mSortArrow = (ImageView) v.findViewById(R.id.sortbutton_arrow);

		// A panel height of 0 means closed. Opening sets the bar to WRAP_CONTENT so it can hold
		// the panel and starts growth at 30 dp. Closing starts shrinking at 30 dp, and
		// animateSearchDialog puts the bar back to 52 dp when it reaches 0.
		mSortButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mFilterLayout.getLayoutParams().height == 0){
					mIsOpened = true;
					mIsDragStart = true;
					mRefreshLayout.setEnabled(false);
					animateSearchDialog(30);			
					
					ViewGroup.LayoutParams layoutParams = mSortFilterLayout.getLayoutParams();
					layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					mSortFilterLayout.setLayoutParams(layoutParams);
				}
				else {
					mIsOpened = false;
					mIsDragStart = true;
					mRefreshLayout.setEnabled(true);
					animateSearchDialog(-30);							
				}
			}
		});

		// Grid is the starting mode for every new view. For movie categories onResume also hides
		// the list button, so both toggles are hidden and grid stays on.
		setGrid(true);
		// Taps do nothing in grid mode. In list mode only Show rows act (banners do not), and only
		// when the host is a MediaListingActivity, which gets the program and episode ids.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> a, View v, int pos, long id){
				// do nothing when grid
				if (mGridOn){
					return;
				}

                Object o = mSingleAdapter.getItem(pos);
                if (o instanceof Show) {
                    Show item = (Show) o;
					FragmentActivity activity = getActivity();
                    if (activity instanceof MediaListingActivity) {
						ShowBundle showBundle = new ShowBundle.Builder()
								.programId(item.getProgramId())
								.episodeId(item.getEpisodeId())
								.build();
						((MediaListingActivity)activity).onClickShow(showBundle);
                    }
                }
			}
		});


		// These stay disabled until configurationList has built the first list.
		mSortButton.setEnabled(false);
		mGridButton.setEnabled(false);
		mListButton.setEnabled(false);		
		
		mlRefreshTimeout = 0;

		bannerAdsAdapter = new ListingBannerAdsAdapter();
		ODKLog.d("45SEC", "created adapter " + bannerAdsAdapter);

	    return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// Movie categories keep only the sort row in the panel (see setSortDialog), so its maximum
		// height drops to 80 dp.
		if(isMovieCategory())
		{
			mListButton.setVisibility(View.GONE);
			SEARCH_DIALOG_HEIGHT = 80;
		}
		
		ODKLog.d(TAG, "CATEGORY LISTING RESUME!!! " + mGuid);

		// Loads once per view, from the DataManager cache when present, else from the
		// network.
		if(!mIsLoadData)
		{
			mIsLoadData = true;
			// The cache entry for mGuid is expected to be a CategoryDetailModel. A cached model is
			// shown at once with no network call.
			CategoryDetailModel model = (CategoryDetailModel) DataManager.getInstance().getData(mGuid);
			if (model == null) {
				getListing();
			} else {
				setupList(model);
			}
		}
	}

    /**
     * runOnUiThread runs at once on the main thread. So when a click handler calls this, mGridOn
     * is already updated before the sort() that follows. If the target adapter is still null, the
     * list keeps its current adapter and only the toggle buttons change.
     */
    private void setGrid(boolean on){

    	getActivity().runOnUiThread(new Runnable(){

			@Override
			public void run() {
				
				if(on){

					if (mDoubleAdapter != null) {
						mListView.setAdapter(mDoubleAdapter);						
					}
					mGridButton.setVisibility(View.GONE);
					mListButton.setVisibility(View.VISIBLE);
				}
				else{
					if(mSingleAdapter != null) {
						mListView.setAdapter(mSingleAdapter);
					}
					
					mGridButton.setVisibility(View.VISIBLE);
					mListButton.setVisibility(View.GONE);
				}

				mGridOn = on;		
			}

		});			
    }

    /**
     * Matches the saved sort code (2, 4, 8 or 16) to the label and to the buttons. A button is
     * enabled only if its bit is in mAllowedSortType, and checked only if it is enabled and
     * matches the saved code. Example: mask 0x06 with saved sort 8 gives enabled popular and
     * newest, a disabled and unchecked AZ, and a label that still reads alphabetical.
     */
    private void setSortDialog() {
		int sort = UserPreferences.INSTANCE.getFilterSort(mGuid);
		if (sort == 2) {
			mtxtSortText.setText(getResources().getString(R.string.sort_popular));
		} else if (sort == 4) {
			mtxtSortText.setText(getResources().getString(R.string.sort_newest));
		} else if (sort == 8) {
			mtxtSortText.setText(getResources().getString(R.string.sort_alphabetical));
		} else if (sort == 16) {
			mtxtSortText.setText(getResources().getString(R.string.sort_default));
		}

		mButtonDefault.setChecked(false);
        mButtonDefault.setEnabled( (mAllowedSortType & 16) > 0 );
        mButtonDefault.setVisibility( (mAllowedSortType&16) > 0? View.VISIBLE:View.GONE );
		if (mButtonDefault.isEnabled() && sort == 16) {
			ODKLog.d("UserPref", "SET 4");
			mButtonDefault.setChecked(true);
		}

		
		mButtonPopular.setChecked(false);
        mButtonPopular.setEnabled( (mAllowedSortType & 2) > 0 );
		if (mButtonPopular.isEnabled() && sort == 2) {
			ODKLog.d("UserPref", "SET 1");
			mButtonPopular.setChecked(true);
		}

		
		mButtonNewest.setChecked(false);
        mButtonNewest.setEnabled( (mAllowedSortType & 4) > 0 );
		if (mButtonNewest.isEnabled() && sort == 4) {
			ODKLog.d("UserPref", "SET 2");
			mButtonNewest.setChecked(true);
		}

		
		mButtonAZ.setChecked(false);
        mButtonAZ.setEnabled( (mAllowedSortType & 8) > 0 );
		if (mButtonAZ.isEnabled() && sort == 8) {
			ODKLog.d("UserPref", "SET 3");
			mButtonAZ.setChecked(true);
		}

		// Brings the season and subtitle buttons and the filter label back in line with the saved
		// values.
		setFilterString();
		
		if( mAllowedFilter == 0)
		{
			mButtonSeasonAll.setEnabled(false);
			mButtonOnAir.setEnabled(false);
			mButtonPast.setEnabled(false);

			mGridButton.setEnabled(false);
			mListButton.setEnabled(false);
		}
		else
		{
			mButtonSeasonAll.setEnabled(true);
			mButtonOnAir.setEnabled(true);
			mButtonPast.setEnabled(true);

			mGridButton.setEnabled(true);
			mListButton.setEnabled(true);			
		}
		
		// Movie categories hide all filter rows and the filter label. This matches sort(), which
		// never filters movies.
		if(isMovieCategory())
		{
			mFilterContentRow.setVisibility(View.GONE);
			mFilterTitleRow.setVisibility(View.GONE);
			mFilterSubtitleRow.setVisibility(View.GONE);
			
			mtxtFilterText.setVisibility(View.GONE);
			mFilterSortDivider.setVisibility(View.GONE);
		}
    }
    
    /**
     * Shows the loading state: every sort option and toggle is disabled and the error view is
     * hidden. This happens even when a request is already pending, because the guard comes
     * afterwards. The result arrives through the observer set in setObserver.
     */
    private void getListing() {
		mErrorView.setVisibility(View.GONE);
    	mAllowedSortType = 0;
    	mAllowedFilter = 0;
    	setSortDialog();

		mSortButton.setEnabled(false);
		mGridButton.setEnabled(false);
		mListButton.setEnabled(false);
		ODKLog.d(TAG, "getListng " + mGuid);

		if (mGettingListing) return;
		mGettingListing = true;
		// Posted, so the spinner also shows when this runs before the layout has been drawn.
		mRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				mRefreshLayout.setRefreshing(true);
			}
		});

		if (mRefreshLayout.isShown())
		{
			ODKLog.v(TAG, "SHOW");
		}
		else
		{
			ODKLog.v(TAG, "NOT SHOW");
		}
		mCategoryListingViewModel.requestCategory(mGuid);
    }

	private void setObserver() {
		// A null value means the load failed: the spinner stops and the error view with its retry
		// is shown. A real model is cached first, even if the fragment is no longer added, and is
		// applied only while it is added.
		mCategoryListingViewModel.getCategoryDetailModelLiveData().observe(this, categoryDetailModel -> {
			if (categoryDetailModel == null) {
				mGettingListing = false;
				mRefreshLayout.setRefreshing(false);
				mErrorView.setVisibility(View.VISIBLE);
			} else {
				DataManager.getInstance().setData(mGuid, categoryDetailModel);

				if (!isAdded()) return;

				setupList(categoryDetailModel);
			}
		});
	}

	/**
	 * Only the string "true", in any case, enables a sort. Example: popular "TRUE", recent
	 * "false", alphabetical null gives a mask of 0x02. A null model leaves the mask at 0.
	 */
	private void configurationSort(SortModel sortModel) {
		mAllowedSortType = 0;

		if (null == sortModel) return;

		if (null != sortModel.getPopular() && sortModel.getPopular().equalsIgnoreCase("true")) {
			mAllowedSortType |= 0x02;
		}

		if (null != sortModel.getRecent() && sortModel.getRecent().equalsIgnoreCase("true")) {
			mAllowedSortType |= 0x04;
		}

		if (null != sortModel.getAlphabetical() && sortModel.getAlphabetical().equalsIgnoreCase("true")) {
			mAllowedSortType |= 0x08;
		}
	}

	/**
	 * Each item's sort values must parse as integers. If parseInt throws, the loop stops and
	 * setupList catches the exception: mContentList keeps only the items before that one and the
	 * adapters are left unchanged.
	 */
	private void configurationList(List<ProgramItemModel> data) {
		for (ProgramItemModel item : data) {
			Show itemShow = new Show(item);

			SortModel sortModel = item.getSort();
			if (null != sortModel) {
				itemShow.setPopular(Integer.parseInt(sortModel.getPopular()));
				itemShow.setRecent(Integer.parseInt(sortModel.getRecent()));
				itemShow.setAlphabetical(Integer.parseInt(sortModel.getAlphabetical()));

				// Every item overwrites this visibility, so the last item decides it. If the last
				// item has no sort data, the button is invisible even when earlier items had it.
				mSortButton.setVisibility(View.VISIBLE);
			} else {
				mSortButton.setVisibility(View.INVISIBLE);
			}
			mContentList.add(itemShow);
		}

		// Only this copy gets the banner; mContentList stays a list of Show items only. The banner
		// goes in at index 3, after three shows. Example: 10 shows give 11 rows with the banner
		// fourth; 2 shows give the banner at the end.
		ArrayList<Object> list = new ArrayList<>(mContentList);

		AdCustomParams adCustomParams = new AdCustomParams.Builder()
				.category(this.getCurrentCategorySlug())
				.fullscreen(0)
				.build();

		// The first load creates the grid adapter; movie categories use the constructor with a
		// leading 1. Later loads swap the list on the UI thread instead.
		if (mDoubleAdapter == null) {
			ListingBannerAds firstBanner = new ListingBannerAds(ListingBannerAds.SlotType.Category, bannerAdsAdapter);
			if (list.size() > 3) {
				list.add(3, firstBanner);
			} else {
				list.add(firstBanner);
			}
			ODKLog.d(TAG, "setup new adapter double");
			if (this.isMovieCategory()) {
				mDoubleAdapter = new ListAdapterDouble(1, mInflater, list, getActivity(), adCustomParams);
			} else {
				mDoubleAdapter = new ListAdapterDouble(mInflater, list, getActivity(), adCustomParams);
			}
		} else {
			ListingBannerAds ads2 = new ListingBannerAds(ListingBannerAds.SlotType.Category, bannerAdsAdapter);
			if (list.size() > 3) {
				list.add(3, ads2);
			} else {
				list.add(ads2);
			}
			ArrayList<Object> finalList = new ArrayList<>(list);
			getActivity().runOnUiThread(() -> {
				mDoubleAdapter.replaceList(finalList);

				// notify for list
				mDoubleAdapter.notifyDataSetChanged();
			});
		}

		if (mSingleAdapter == null) {
			ODKLog.d(TAG, "setup new adapter single");
			mSingleAdapter = new ListAdapterSingle(list, getActivity(), adCustomParams);
		} else {
			ODKLog.d(TAG, "replace single adapter + " + list.size());
			ArrayList<Object> finalList = new ArrayList<>(list);
			getActivity().runOnUiThread(() -> {
				mSingleAdapter.replaceList(finalList);
				mSingleAdapter.notifyDataSetChanged();
			});
		}

		// Posted to the main looper so the adapter matching the current mode is attached after the
		// adapters above have been created or updated.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(() -> {
			try {
				if (mGridOn) {
					mListView.setAdapter(mDoubleAdapter);
				} else {
					mListView.setAdapter(mSingleAdapter);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		});

		// Loading is finished: the pending flag, spinner and toggles are reset before the saved
		// sort runs.
		mGettingListing = false;

		mRefreshLayout.setRefreshing(false);

		mSortButton.setEnabled(true);
		mGridButton.setEnabled(true);
		mListButton.setEnabled(true);

		int sortType = UserPreferences.INSTANCE.getFilterSort(mGuid);
		int sortSeason = UserPreferences.INSTANCE.getFilterSeason(mGuid);
		int sortSubtitle = UserPreferences.INSTANCE.getFilterSubtitle(mGuid);
		// Replaces the server-order list just attached with the one sorted and filtered by the
		// saved choices.
		sort(sortType, sortSeason, sortSubtitle);

		mlRefreshTimeout = System.currentTimeMillis() / 1000;
	}

	/**
	 * Looks up the ad category slug by matching mGuid against ids in the global category list, and
	 * returns null when none match. If that list is absent, the loop throws, and setupList catches
	 * it.
	 */
	private String getCurrentCategorySlug() {
		ArrayList<ListItemCategory> categories = (ArrayList<ListItemCategory>) GlobalDataManager.INSTANCE.get(GlobalDataKey.CATEGORY_LIST);
		for (ListItemCategory category : categories) {
			if (Objects.equals(category.getId(), mGuid)) {
				return category.getSlug();
			}
		}
		return null;
	}
	
	public boolean isMovieCategory()
	{
		return Utils.isMovie(mGuid);
	}
	
    /**
     * The early return also covers toggle clicks before any data exists, when both adapters are
     * still null. Only Show items may be in mContentList, because ListingSorter and the filter
     * loop cast every entry.
     */
    private void sort(int sortType, int season, int subtitle){

    	ODKLog.d(TAG, "SORT: " + sortType);
    	if (mContentList == null || mContentList.isEmpty()) { return; }
    	
		ArrayList<Object> list = new ArrayList<>();
		ODKLog.d(TAG, "before searching -> count " + list.size());

		// For a movie category with sort 16, ListingSorter treats every pair as equal.
		// Collections.sort is stable, so server order is kept, and a header is put first: the PPV
		// title for premium VOD, the free title otherwise. Movies with any other sort code get no
		// header.
		if(sortType == 16 && isMovieCategory())
		{
			ArrayList<Object> list_k = new ArrayList<>();
			list_k.addAll(mContentList);

			ListingSorter sorter = new ListingSorter();
			sorter.setSortType(sortType);
			Collections.sort(list_k, sorter);
			Iterator<Object> iter = list_k.iterator();
			if(Utils.isPremiumVOD(mGuid)) list.add(new ListingMovieHeader(getResources().getString(R.string.movie_ppv), false));
			else list.add(new ListingMovieHeader(getResources().getString(R.string.movie_free), false));
			
			while( iter.hasNext() )
			{
				Show item = (Show)iter.next();
				list.add(item);
				ODKLog.d(TAG, "ADDED ITEM" );
			}			
		}
		else
		{
			list.addAll(mContentList);

			ListingSorter sorter = new ListingSorter();
			sorter.setSortType(sortType);

			Collections.sort(list, sorter);
		}
		
		if( !isMovieCategory() )
		{
			// Season and subtitle filters apply only to categories that are not movies.
			Iterator<Object> itSub = list.iterator();
			while( itSub.hasNext() )
			{
				Show itemSub =(Show)itSub.next();
	    		ODKLog.d("FILTER", "SEASON => " + season + ", " + itemSub.StatusCurrent );
	    		// Season 16 keeps every show. 32 (on air) drops shows without StatusCurrent and 64
	    		// (past) drops shows with it. Any other value keeps everything.
	    		if( season != 16 ) {
					if( season == 32 && itemSub.StatusCurrent == false ) {
						ODKLog.d("FILTER", "removed #1" );
						itSub.remove();
						continue;
					}
					if( season == 64 && itemSub.StatusCurrent ) {
						ODKLog.d("FILTER", "removed #2" );
						itSub.remove();
						continue;
					}
				}

				ODKLog.d("FILTER", "SUBTLE => " + subtitle + ", " + itemSub.getSubtitle() );
				// 1536 keeps all shows. 512, 1024 and 2048 keep only shows whose subtitle mask has
				// that bit. Example: a show with mask 0x0600 passes 512 and 1024 but is removed
				// under 2048.
				if(subtitle != 1536 ) {
					if ( (subtitle == 512) && ((itemSub.getSubtitle() & 0x0200) == 0)) {
						ODKLog.d("FILTER", "removed #3" );
						itSub.remove();
					} else if ((subtitle == 1024) && ((itemSub.getSubtitle() & 0x0400) == 0)) {
						ODKLog.d("FILTER", "removed #3" );
						itSub.remove();
					} else if ((subtitle == 2048) && ((itemSub.getSubtitle() & 0x0800) == 0)) {
						ODKLog.d("FILTER", "removed #3" );
						itSub.remove();
					}
				}
			}
		}

		ODKLog.d(TAG, "after searching -> count " + list.size());

		// The banner is inserted after filtering, so it sits at index 3 of the visible rows, or at
		// the end when 3 or fewer shows are left.
		ListingBannerAds firstBanner = new ListingBannerAds(ListingBannerAds.SlotType.Category, bannerAdsAdapter);
		if (list.size() > 3) {
			list.add(3, firstBanner);
		} else {
			list.add(firstBanner);
		}

		ArrayList<Object> finalList = new ArrayList<>(list);

		// Replaces the list of the adapter for the current mode and attaches that adapter.
		getActivity().runOnUiThread(() -> {
			if (mGridOn) {
				ODKLog.d("BANNER", "CATEGORY HERE #5!!!");
				mDoubleAdapter.replaceList(finalList);
				mListView.setAdapter(mDoubleAdapter);
			} else {
				mSingleAdapter.replaceList(finalList);
				mListView.setAdapter(mSingleAdapter);
			}
		});
    }
    
	/**
	 * Resets the typeface of each radio child in the group to normal, saves the chosen code under
	 * mGuid, refreshes the labels and sorts again. Codes saved: sort 16, 4, 8, 2; season 16, 32,
	 * 64; subtitle 1536 for all, 512 Chinese, 1024 English, 2048 Korean. An id that matches no
	 * case leaves the saved values unchanged but still re-sorts.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

        if (group == null) return;

        if (group.getId() == R.id.grp_sort) {
            for (int i = 0; i < group.getChildCount(); i++){
                if (group.getChildAt(i) instanceof RadioButton) {
                    ((RadioButton)group.getChildAt(i)).setTypeface(
                            Typeface.create((String)null, Typeface.NORMAL));
                }
            }
            
        	switch(checkedId) {			
    		case R.id.btn_sort_default:
				UserPreferences.INSTANCE.setFilterSort(mGuid, 16);
				mtxtSortText.setText(getResources().getString(R.string.sort_default));
    			break;
    		case R.id.btn_sort_newest:
				UserPreferences.INSTANCE.setFilterSort(mGuid, 4);
				mtxtSortText.setText(getResources().getString(R.string.sort_newest));
    			break;
    		case R.id.btn_sort_alphabetical:
				UserPreferences.INSTANCE.setFilterSort(mGuid, 8);
				mtxtSortText.setText(getResources().getString(R.string.sort_alphabetical));
    			break;
    		case R.id.btn_sort_popular:
				UserPreferences.INSTANCE.setFilterSort(mGuid, 2);
				mtxtSortText.setText(getResources().getString(R.string.sort_popular));
    			break;
    		}
		} else if (group.getId() == R.id.grp_season) {
            for (int i = 0; i < group.getChildCount(); i++){
                if (group.getChildAt(i) instanceof RadioButton) {
                    ((RadioButton)group.getChildAt(i)).setTypeface(
                            Typeface.create((String)null, Typeface.NORMAL));
                }
            }

      	switch(checkedId) {
				
		case R.id.btn_season_all:
			ODKLog.d(TAG, "SORT FILTER: ALL");
			UserPreferences.INSTANCE.setFilterSeason(mGuid, 16);
			break;
			
		case R.id.btn_season_onair:	
			ODKLog.d(TAG, "SORT FILTER: OnAir");
			UserPreferences.INSTANCE.setFilterSeason(mGuid, 32);
			break;
			
		case R.id.btn_season_past:
			ODKLog.d(TAG, "SORT FILTER: PAST");
			UserPreferences.INSTANCE.setFilterSeason(mGuid, 64);
			break;
		}
		} else if (group.getId() == R.id.grp_subtitle) {
            for (int i = 0; i < group.getChildCount(); i++){
                if (group.getChildAt(i) instanceof RadioButton) {
                    ((RadioButton)group.getChildAt(i)).setTypeface(
                            Typeface.create((String)null, Typeface.NORMAL));
                }
            }

        	switch(checkedId) {
				
    		case R.id.btn_subtitle_all:
				UserPreferences.INSTANCE.setFilterSubtitle(mGuid, 1536);
    			break;
    			
    		case R.id.btn_subtitle_china:
				UserPreferences.INSTANCE.setFilterSubtitle(mGuid, 512);
    			break;
    			
    		case R.id.btn_subtitle_eng:
				UserPreferences.INSTANCE.setFilterSubtitle(mGuid, 1024);
    			break;
    			
    		case R.id.btn_subtitle_ko:
				UserPreferences.INSTANCE.setFilterSubtitle(mGuid, 2048);
    			break;
        	}   
		}
        setFilterString();
		ODKLog.d("UserPref", "HERE 2");
		sort(UserPreferences.INSTANCE.getFilterSort(mGuid),
				UserPreferences.INSTANCE.getFilterSeason(mGuid),
				UserPreferences.INSTANCE.getFilterSubtitle(mGuid) );

	}
	
	/**
	 * Builds the filter label from the season string, then ", " and the subtitle string; "all"
	 * subtitles add nothing. Example: season 32 with subtitle 512 gives the on-air string, a comma
	 * and the Chinese string. Codes that match no case leave every button in that group unchecked.
	 */
	private void setFilterString() {
		int season = UserPreferences.INSTANCE.getFilterSeason(mGuid);
		String FilterString = "";
		mButtonSeasonAll.setChecked(false);
		mButtonOnAir.setChecked(false);
		mButtonPast.setChecked(false);
		if (season ==16) {
			FilterString += getResources().getString(R.string.sort_all_release);
			mButtonSeasonAll.setChecked(true);
		} else if (season ==32) {
			FilterString += getResources().getString(R.string.sort_on_air);
			mButtonOnAir.setChecked(true);
		} else if (season ==64) {
			FilterString += getResources().getString(R.string.sort_past_season);
			mButtonPast.setChecked(true);
		}

		int mCurrentSubtitle = UserPreferences.INSTANCE.getFilterSubtitle(mGuid);
		mButtonSubtitleAll.setChecked(false);
		mButtonSubtitleEng.setChecked(false);
		mButtonSubtitleCn.setChecked(false);
		mButtonSubtitleKo.setChecked(false);
		if (mCurrentSubtitle ==1536) {
			mButtonSubtitleAll.setChecked(true);
		} else if (mCurrentSubtitle ==1024) {
			mButtonSubtitleEng.setChecked(true);
			FilterString += ", " + getResources().getString(R.string.sort_english);
		} else if (mCurrentSubtitle ==512) {
			mButtonSubtitleCn.setChecked(true);
			FilterString += ", " + getResources().getString(R.string.sort_chinese);
		} else if (mCurrentSubtitle ==2048) {
			mButtonSubtitleKo.setChecked(true);
			FilterString += ", " + getResources().getString(R.string.sort_korean);
		}
		mtxtFilterText.setText(FilterString);
	}
	
	/**
	 * OPEN clamps the height at SEARCH_DIALOG_HEIGHT and stops there. CLOSE skips the clamp and
	 * runs until the height reaches 0.
	 */
	final int DIALOG_ANIMATION_TYPE_CLOSE = 0;
	final int DIALOG_ANIMATION_TYPE_OPEN = 1;
    /**
     * A single-argument call uses OPEN; the sort button uses it for both directions.
     */
    private void animateSearchDialog(int dp) { 
        this.animateSearchDialog(dp,  DIALOG_ANIMATION_TYPE_OPEN );
    }
    /**
     * Adds dp to the panel height, clamps at 0 and, for OPEN, at the maximum, then re-schedules
     * itself after 16 ms with the step cut to 90% and truncated. At density 1 an opening from 0 to
     * 200 dp takes steps 30, 27, 24, 21, 18, 16, 14, 12, 10, 9, 8, 7, 6, which total 202 and are
     * clamped to 200 on the thirteenth step. For movies (80 dp) the third step, 81, is clamped.
     */
    private void animateSearchDialog(int dp,  final int animateType) { 

		// Delayed steps can run after the fragment has been detached, when getResources would
		// throw.
		if (!isAdded()) return;

        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        ViewGroup.LayoutParams layoutParams = mFilterLayout.getLayoutParams();
        layoutParams.height += px;
        if (layoutParams.height < 0) layoutParams.height = 0;
        int ht_px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SEARCH_DIALOG_HEIGHT, getResources().getDisplayMetrics());
        if (layoutParams.height > ht_px && animateType == DIALOG_ANIMATION_TYPE_OPEN) layoutParams.height = ht_px;
        mFilterLayout.setLayoutParams(layoutParams);

        // Steps continue while the height is neither 0 nor, for OPEN, exactly the maximum.
        if (layoutParams.height != 0 && (layoutParams.height != ht_px || animateType == DIALOG_ANIMATION_TYPE_CLOSE)) {
        	
        	final float fCurrent = layoutParams.height;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // The step keeps its full size only while the height is above the maximum,
                    // which only CLOSE can allow; otherwise it shrinks.
                    if (fCurrent > ht_px) {
                    	CategoryListingFragment.this.animateSearchDialog((int)(float)dp,animateType);
                    } else {
                        CategoryListingFragment.this.animateSearchDialog((int)(dp * 0.9),animateType);
                    }
                }   
            }, 16);
        }
        else {
            // Fully closed: the arrow points down, the shade is hidden, list taps and
            // pull-to-refresh work again, and the bar returns to 52 dp.
            if(layoutParams.height == 0) {
				mSortArrow.setImageDrawable(getResources().getDrawable(R.drawable.filter_arrow_down));
				mFilterShade.setVisibility(View.GONE);
            	mIsOpened = false;
				mIsDragStart = true;
                        	
            	// Enable listview click
                mListView.setEnabled(true);
				mRefreshLayout.setEnabled(true);

				// Collapse the sort/filter bar
		        layoutParams = mSortFilterLayout.getLayoutParams();
				layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SEARCH_DIALOG_CLOSE_HEIGHT, getResources().getDisplayMetrics());
				mSortFilterLayout.setLayoutParams(layoutParams);
            }
            else if(layoutParams.height == ht_px) {
            	// Fully open: refresh stays off so a pull cannot start a reload over the panel.
            	mSortArrow.setImageDrawable(getResources().getDrawable(R.drawable.filter_arrow_up));

				mRefreshLayout.setEnabled(false);
            }
        }
    }
	
 
    /** 
     * Closes the filter panel when the list is tapped while it is open.
    */ 
    private void initListViewEvent() { 
        mIsOpened = false; 
        mListView.setOnTouchListener(new View.OnTouchListener() { 
			
            @Override 
            public boolean onTouch(View v, MotionEvent event) { 
                // Returning true consumes the tap-up, so the ListView does not also treat it as an
                // item click while the panel closes.
                if (mIsOpened && event.getAction() == MotionEvent.ACTION_UP) {
					CategoryListingFragment.this.animateSearchDialog(-30, DIALOG_ANIMATION_TYPE_CLOSE);
					return true; 
                } 
                else {
                	return false;
                } 
            } 
        }); 
    }

	/**
	 * Rebuilds everything from a model: content and banner ads are cleared, sorts and panel are
	 * set up, then the list is built. An exception is logged and clears mGettingListing so a later
	 * refresh can request again.
	 */
	private void setupList(CategoryDetailModel categoryDetailModel) {
		ODKLog.d("hyp_test", "getListing: " + categoryDetailModel.toString());

		mContentList.clear();
		bannerAdsAdapter.clearBannerAd();

		try {
			// configuration the enable sorting
			SortModel sortModel = categoryDetailModel.getEnabledSort();
			configurationSort(sortModel);

			// Set before setSortDialog so that it enables the season and grid/list buttons.
			mAllowedFilter = 1;
			setSortDialog();

			// configuration the list
			List<ProgramItemModel> data = categoryDetailModel.getData();
			configurationList(data);
		} catch (Exception e) {
			mGettingListing = false;

			ODKLog.e(TAG, "EXCEPTION HANDLING LIST FETCHING");
			ODKLog.e(TAG,e.getLocalizedMessage());
			ODKLog.e(TAG, "error :" + "");
		}
	}

	/**
	 * Orders two Show items in ascending order of the field chosen by sortType: 1 daily, 2
	 * popular, 4 recent, 8 alphabetical. Any other code, including 16, compares as equal. Example:
	 * popular values 3 and 7 compare negative, so 3 comes first. Integer.compare avoids the
	 * overflow a subtraction could cause.
	 */
	class ListingSorter implements Comparator<Object>
	{
		int sortType;
		public void setSortType(int type)
		{
			sortType = type;
		}
		
		@Override
		public int compare(Object lhs, Object rhs) {

            Show item0 = ((Show)lhs);
            Show item1 = ((Show)rhs);
            
            int first;
            int second;

			switch (sortType) {
			case 1:
				first = item0.getDaily();
				second = item1.getDaily();
				break;
			case 2:
				first = item0.getPopular();
				second = item1.getPopular();
				break;
			case 4:
				first = item0.getRecent();
				second = item1.getRecent();
				break;
			case 8:
				first = item0.getAlphabetical();
				second = item1.getAlphabetical();
				break;
			default:
				first = 0;
				second = 0;
				break;

			}
			return Integer.compare(first, second);
		}
	};
}
