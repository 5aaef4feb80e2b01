/*
 * Feeds a ListView with a mixed list of rows: section and movie headers, footers, content banners,
 * banner ads, a continue-watching strip, recommendation strips, program title and details panels,
 * a loading row, and show tiles grouped two or three per row. The constructors, replaceList and
 * add pass raw items through createListing or createTripleList. These copy marker objects through
 * and pack Show objects into ListingDouble or ListingTriple rows held in mData. getItemViewType
 * maps each row to a TYPE_ constant, and getView inflates or recycles the matching layout, caching
 * view lookups in the nested holder classes through setTag. Tile clicks go to
 * MediaListingActivity.onClickShow, recommendation clicks start ProgramDetail3Activity, and tab
 * and paging events go to the ListingDoubleListener. Rendering also depends on shared state:
 * CanDraw, remainTime, the continue-watching reset flag and one RecommendAdapter reused by the
 * horizontal strips.
 */
package com.velvetia.android.list.adapter;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velvetia.android.R;
import com.velvetia.android.activity.MediaListingActivity;
import com.velvetia.android.activity.ProgramDetail3Activity;
import com.velvetia.android.advertisement.AdCustomParams;
import com.velvetia.android.common.ContentBannerManager;
import com.velvetia.android.common.ContinueWatchingManager;
import com.velvetia.android.common.GlobalDataKey;
import com.velvetia.android.common.GlobalDataManager;
import com.velvetia.android.common.ODKLog;
import com.velvetia.android.common.WatchPoint;
import com.velvetia.android.list.item_view.ListViewItemContinueWatching;
import com.velvetia.android.model.ListItemCategory;
import com.velvetia.android.model.ListingBanner;
import com.velvetia.android.model.ListingBannerAds;
import com.velvetia.android.model.ListingBannerAdsAdapter;
import com.velvetia.android.model.ListingCW;
import com.velvetia.android.model.ListingDouble;
import com.velvetia.android.model.ListingFooter;
import com.velvetia.android.model.ListingHeader;
import com.velvetia.android.model.ListingItemDetails;
import com.velvetia.android.model.ListingMovieHeader;
import com.velvetia.android.model.ListingProgramTitle;
import com.velvetia.android.model.ListingRecommend;
import com.velvetia.android.model.ListingTriple;
import com.velvetia.android.model.ListingWait;
import com.velvetia.android.model.Show;
import com.velvetia.android.model.ShowBundle;
import com.velvetia.android.model.cache.CacheManager;
import com.velvetia.android.model.response.Category;
import com.velvetia.android.utils.AnalyticLog;
import com.velvetia.android.utils.Utils;
import com.velvetia.android.utils.analytics.AnalyticsLog;
import com.velvetia.android.utils.analytics.KCPAnalytics;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class ListAdapterDouble extends BaseAdapter {
    /**
     * When false, getView hands any recycled view back unchanged without rebinding it, so rows
     * keep their previous content; a row with no recycled view is still built and bound normally.
     */
    public boolean CanDraw;
    private AdCustomParams mAdCustomParams;
    private Context mContext;
    /**
     * Display rows, not the raw input: each element is a marker object, a ListingDouble pair or a
     * ListingTriple group, and getCount, getItem and getItemViewType read it directly.
     */
    private ArrayList<Object> mData = new ArrayList();
    private LayoutInflater mInflater;
    /**
     * Image getter used by Html.fromHtml for the titles of new shows; it ignores the src value and
     * returns the indc_new drawable for every tag.
     */
    private Html.ImageGetter getter;
    private Html.ImageGetter getterOnline;
    /**
     * Set by resetCW and cleared by the next getView call that rebinds a recycled
     * continue-watching row, which then runs init and load again on that row's item view.
     */
    Boolean isRequestedCWReset;
    private ListingBannerAdsAdapter bannerAdsAdapter;
    /**
     * LISTTYPE_DOUBLE or LISTTYPE_TRIPLE; init and replaceList use it to choose between
     * createListing and createTripleList.
     */
    private int listType;
    private ListingDoubleListener mListingDoubleListener;
    /**
     * One adapter shared by every horizontal strip that initHorizentalListView binds; it is
     * created on the first bind and refreshed by updateRecommendRecyclerView.
     */
    private RecommendAdapter mRecommendAdapter;
    /**
     * Countdown for the program title row: a negative value hides the line, 0 shows the expired
     * text, and a positive value is divided by 3600 for hours and by 60 for minutes in getView.
     */
    public int remainTime = -1;
    /**
     * Handles a click on a recommendation card. The category name and slug are stored on the
     * AnalyticLog singleton first, because the trackEvent arguments on the next line are built
     * from those fields. It then opens ProgramDetail3Activity for the card's program and episode
     * with isFromRecommended set, and logs a select-content event with the card's position.
     */
    private RecommendAdapter.OnItemClickListener mOnItemClickListener = new RecommendAdapter.OnItemClickListener() {
        public void onItemClick(Category category, int position) {
            AnalyticLog.getInstance().currentCategory = AnalyticLog.getInstance().getCategoryName(category.getCategoryId());
            AnalyticLog.getInstance().slug = category.getSlug();
            AnalyticLog.getInstance().trackEvent(ListAdapterDouble.this.mContext, "Recommendation", "click", "Recommendation_home/" + AnalyticLog.getInstance().currentCategory, AnalyticLog.getInstance().slug, String.valueOf(position), false, "Home/" + AnalyticLog.getInstance().currentCategory + "/" + AnalyticLog.getInstance().slug);
            // Reads the title from CacheManager's recommendation data, which needs getRecommend()
            // to return an object at click time.
            KCPAnalytics.INSTANCE.setCollectionName(CacheManager.getInstance().getRecommend().getTitle());

            Intent intent = new Intent(ListAdapterDouble.this.mContext, ProgramDetail3Activity.class);
            intent.putExtra("EXTRA_SHOW_BUNDLE",
                    new ShowBundle.Builder()
                            .programId(category.getProgramId())
                            .episodeId(category.getId())
                            .isFromRecommended(true)
                            .build());
            ListAdapterDouble.this.mContext.startActivity(intent);
            AnalyticsLog.INSTANCE.logSelectContentEvent("episode", category.getSlug(),"Recommended for You", Integer.toString(position));
        }
    };

    /**
     * Values accepted for the listType constructor argument.
     */
    public static final int LISTTYPE_DOUBLE = 0;
    public static final int LISTTYPE_TRIPLE = 1;

    /**
     * Row view types returned by getItemViewType; ListView needs each of them to lie between 0 and
     * getViewTypeCount() minus one.
     */
    private static final int TYPE_FOOTER = 0;
    public static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_PROGRAM_TITLE = 3;
    private static final int TYPE_PROGRAM_DETAIL = 4;
    private static final int TYPE_CONTENT_BANNER = 5;
    private static final int TYPE_ITEM_TRIPLE = 6;
    private static final int TYPE_MOVIE_HEADER = 7;
    private static final int TYPE_WAIT = 8;
    private static final int TYPE_CW = 9;
    private static final int TYPE_RECOMMEND = 10;
    private static final int TYPE_TODAYS_FREE = 11;
    private static final int TYPE_BANNER_ADS = 12;

    /**
     * One more than the largest type id, so every id from 0 to 12 has a recycle slot; a new type
     * with a higher id needs this raised as well.
     */
    private static final int TYPE_MAX_COUNT = TYPE_BANNER_ADS + 1;

    /**
     * Builds the adapter for the given list type. The data is turned into display rows at once,
     * into a new list, so later additions to or removals from the passed list are not seen.
     */
    public ListAdapterDouble(int listType,
                             LayoutInflater layoutInflater,
                             ArrayList<Object> data,
                             Context context,
                             AdCustomParams adCustomParams) {
        init(listType, layoutInflater, data, context, adCustomParams);
    }

    /**
     * Same as the five-argument constructor, with LISTTYPE_DOUBLE.
     */
    public ListAdapterDouble(LayoutInflater layoutInflater, ArrayList<Object> data, Context context, AdCustomParams adCustomParams) {
        init(LISTTYPE_DOUBLE, layoutInflater, data, context, adCustomParams);
    }

    /**
     * Shared constructor body. It stores the collaborators, sets CanDraw to true and the
     * continue-watching reset flag to false, converts the data into rows by list type, and builds
     * the two HTML image getters.
     */
    private void init(int listType, LayoutInflater layoutInflater, ArrayList<Object> data, Context context, AdCustomParams adCustomParams) {
        this.listType = listType;
        this.mContext = context;
        this.CanDraw = true;
        this.isRequestedCWReset = Boolean.FALSE;
        this.mAdCustomParams = adCustomParams;

        if (this.listType == LISTTYPE_TRIPLE)
            this.mData = createTripleList(data);
        else
            this.mData = createListing(data);

        this.mInflater = layoutInflater;
        // Returns the same new-badge drawable for any src. Its bounds add 8dp below the intrinsic
        // height, for example 16 pixels on a density-2 screen, and TOP gravity keeps the bitmap at
        // the top of the taller box. The cast needs indc_new to be a bitmap resource; any other
        // drawable class throws ClassCastException.
        this.getter = new Html.ImageGetter() {
            public Drawable getDrawable(String source) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) ListAdapterDouble.this.mContext.getResources().getDrawable(R.drawable.indc_new);
                if (bitmapDrawable != null) {
                    bitmapDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth(), bitmapDrawable.getIntrinsicHeight() + (int)
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0F, ListAdapterDouble.this.mContext.getResources().getDisplayMetrics()));
                    bitmapDrawable.setGravity(Gravity.TOP);
                }
                return bitmapDrawable;
            }
        };
        // Logs the requested source and builds a BitmapDrawable from an inline stream whose read
        // method returns 0 on every call; the source itself is never opened.
        this.getterOnline = new Html.ImageGetter() {
            public Drawable getDrawable(String source) {
                ODKLog.d("ListAdapterDouble", "Picasso source: " + source);
                InputStream inputStream = new InputStream() {
                    public int read() throws IOException {
                        return 0;
                    }
                };
                return new BitmapDrawable(ListAdapterDouble.this.mContext.getResources(), inputStream);
            }
        };
    }

    /**
     * Receives page-end and tab callbacks. It may stay null, because each call site in getView
     * checks for null before calling.
     */
    public void setListener(ListingDoubleListener listingDoubleListener) {
        this.mListingDoubleListener = listingDoubleListener;
    }

    /**
     * Swaps in a new row list built for the list type, after emptying the old one. It does not
     * call notifyDataSetChanged, so the ListView shows the new rows only after the caller
     * notifies.
     */
    public void replaceList(ArrayList<Object> list) {
        this.mData.clear();
        if (this.listType == LISTTYPE_TRIPLE) {
            this.mData = createTripleList(list);
        } else {
            this.mData = createListing(list);
        }
    }

    /**
     * Replaces the rows with createListing output whatever listType is, reusing the same mData
     * list object. Like replaceList, it leaves notifying to the caller.
     */
    public void add(ArrayList<Object> list) {
        this.mData.clear();
        this.mData.addAll(createListing(list));
    }

    /**
     * Appends a page of items. It drops the first ListingWait row found, pairs the new items,
     * appends them and notifies the list.
     */
    public void addWithoutClear(ArrayList<Object> list) {
        for (Object item : this.mData) {
            if ((item instanceof ListingWait)) {
                // Leaving the loop right after the removal means the for-each iterator is never
                // advanced over the changed list, which would throw
                // ConcurrentModificationException.
                this.mData.remove(item);
                break;
            }
        }

        // New items are paired among themselves, so a half-filled ListingDouble left from earlier
        // rows is not completed by the first new show.
        this.mData.addAll(createListing(list));
        notifyDataSetChanged();
    }

    /**
     * Keeps only row 0 and removes every row after it, one at a time from index 1; no notify is
     * sent.
     */
    public void removeEpisodes() {
        while (this.mData.size() > 1) {
            this.mData.remove(1);
        }
    }

    /**
     * Pairs the shows into ListingDouble rows and inserts them from index 1 upward, in order,
     * right after row 0. A trailing odd show is inserted on its own with an empty right side.
     * Example: shows A, B, C give rows [A,B] at 1 and [C] at 2, and any rows that were at 1 or
     * beyond move down by two. An empty list inserts nothing.
     */
    public void addEpisodes(List<Show> list) {
        ListingDouble listingDouble = null;
        Iterator iterator = list.iterator();
        int i = 1;
        while (true) {
            if (!iterator.hasNext()) {
                if (listingDouble != null)
                    this.mData.add(i, listingDouble);
                return;
            }
            Show show = (Show) iterator.next();
            if (listingDouble == null) {
                listingDouble = new ListingDouble();
                listingDouble.setShowLeft(show);
            } else {
                listingDouble.setShowRight(show);
                // A row is inserted only when both sides are set; i then advances so the next pair
                // lands after it.
                this.mData.add(i, listingDouble);
                i++;
                listingDouble = null;
            }
        }
    }

    /**
     * Removes row 1 when at least two rows exist, and does nothing otherwise; after removeEpisodes
     * and then addDetails, that row is the details entry.
     */
    public void removeDetails() {
        if ((this.mData != null) && (this.mData.size() >= 2)) {
            this.mData.remove(1);
        }
    }

    /**
     * Appends the details row at the end, where getView renders it as TYPE_PROGRAM_DETAIL; no
     * notify is sent.
     */
    public void addDetails(ListingItemDetails details) {
        this.mData.add(details);
    }

    /**
     * Handed to each ListingBannerAds that getView builds when it inflates a program title row, so
     * it needs to be set before such a row is first inflated.
     */
    public void setBannerAdAdapter(ListingBannerAdsAdapter bannerAdsAdapter) {
        this.bannerAdsAdapter = bannerAdsAdapter;
    }

    /**
     * Turns raw items into rows. Marker objects are copied through in order, non-movie shows are
     * paired left and right into ListingDouble, and movies are added to a ListingTriple placed
     * where the first movie appeared. Example: Header, A, B, C, Footer, D gives Header, [A,B],
     * [C], Footer, [D]. Any item not matched by the instanceof checks must be a Show, otherwise
     * the cast throws ClassCastException.
     */
    private ArrayList<Object> createListing(ArrayList<Object> list) {
        Iterator iterator = list.iterator();
        ArrayList newList = new ArrayList();
        ListingDouble doubleList = null;
        ListingTriple tripleList = null;
        while (iterator.hasNext()) {
            Object item = iterator.next();
            if ((item instanceof ListingBanner)) {
                newList.add(item);
            } else if ((item instanceof ListingBannerAds)) {
                newList.add(item);
            } else if ((item instanceof ListingCW)) {
                newList.add(item);
            } else if ((item instanceof ListingRecommend)) {
                newList.add(item);
            } else if (((item instanceof ListingHeader)) || ((item instanceof ListingProgramTitle))
                    || ((item instanceof ListingItemDetails)) || ((item instanceof ListingWait))) {
                newList.add(item);
            } else if ((item instanceof ListingFooter)) {
                newList.add(item);
                // A footer closes the current pair, so the next show starts a new row instead of
                // filling the right side of a row shown before the footer.
                doubleList = null;
            } else {
                Show show = (Show) item;
                if (show.isMovie()) {
                    // tripleList is never reset in this loop, so every later movie is added to the
                    // same ListingTriple, even across headers and footers.
                    if (tripleList == null) {
                        tripleList = new ListingTriple();
                        newList.add(tripleList);
                    }
                    tripleList.addShow(show);
                } else {
                    // A pair joins the list as soon as its left show is set; the next show fills
                    // the right side of that same object in place, so the row keeps its position.
                    if (doubleList == null) {
                        doubleList = new ListingDouble();
                        doubleList.setShowLeft(show);
                    } else {
                        doubleList.setShowRight(show);
                        doubleList = null;
                    }
                    // True only right after a new left show, so each pair is added to the list
                    // once.
                    if (doubleList != null)
                        newList.add(doubleList);
                }
            }
        }
        return newList;
    }

    /**
     * Groups shows three to a ListingTriple, with i counting shows since the last movie header or
     * banner ad. Example: Header, s1, s2, s3, s4, Ad, s5 gives Header, [s1,s2,s3], [s4], Ad, [s5].
     * Because i starts at 0, a list that begins with a show creates its first triple before
     * addShow is called. Every item other than a header or an ad is cast to Show.
     */
    private ArrayList<Object> createTripleList(ArrayList<Object> list) {
        ArrayList newList = new ArrayList();
        ListingTriple listingTriple = null;
        int i = 0;
        Iterator iterator = list.iterator();
        while (true) {
            if (!iterator.hasNext())
                return newList;
            Object item = iterator.next();
            if ((item instanceof ListingMovieHeader)) {
                newList.add(item);
                // A header or ad starts a new row of three.
                i = 0;
            } else if ((item instanceof ListingBannerAds)) {
                newList.add(item);
                i = 0;
            } else {
                if (i % 3 == 0) {
                    listingTriple = new ListingTriple();
                    newList.add(listingTriple);
                }
                listingTriple.addShow((Show) item);
                i++;
            }
        }
    }

    /**
     * Row ids are positions, so an id changes when rows are inserted or removed before it.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Asks the continue-watching row to reload: the flag is read when that recycled row is next
     * bound. The list is then notified of both a change and an invalidation.
     */
    public void resetCW() {
        this.isRequestedCWReset = Boolean.TRUE;
        notifyDataSetChanged();
        notifyDataSetInvalidated();
    }

    public int getCount() {
        return this.mData.size();
    }

    public Object getItem(int position) {
        return this.mData.get(position);
    }

    /**
     * Maps a row object to its view type by class. ListingDouble rows, and any class not listed
     * here, fall through to TYPE_ITEM.
     */
    public int getItemViewType(int position) {
        Object item = this.mData.get(position);
        if ((item instanceof ListingHeader))
            return TYPE_HEADER;
        if ((item instanceof ListingFooter))
            return TYPE_FOOTER;
        if ((item instanceof ListingProgramTitle))
            return TYPE_PROGRAM_TITLE;
        if ((item instanceof ListingItemDetails))
            return TYPE_PROGRAM_DETAIL;
        if ((item instanceof ListingBanner))
            return TYPE_CONTENT_BANNER;
        if ((item instanceof ListingCW))
            return TYPE_CW;
        if ((item instanceof ListingTriple))
            return TYPE_ITEM_TRIPLE;
        if ((item instanceof ListingMovieHeader))
            return TYPE_MOVIE_HEADER;
        if ((item instanceof ListingWait))
            return TYPE_WAIT;
        if ((item instanceof ListingRecommend))
            return TYPE_RECOMMEND;
        if ((item instanceof ListingBannerAds))
            return TYPE_BANNER_ADS;
        return TYPE_ITEM;
    }

    /**
     * Must cover every type id, since ListView keeps one recycle pool per type and only hands a
     * case a view of its own type.
     */
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    /**
     * Binds the row at position. When convertView is null, each case inflates its layout and
     * stores a holder in the view tag; otherwise it takes the holder back from the tag, which
     * works because ListView only recycles views of the same type. The case then fills the holder
     * from mData. Cases that break share the final return of convertView1, and the rest return
     * directly.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // While drawing is paused, a recycled view is returned as it is and no binding runs; a
        // null convertView still takes the normal path, because a view must be returned.
        if ((!(this.CanDraw)) && (convertView != null)) {
            return convertView;
        }

        ListingItemDetails listingItemDetails;
        View convertView1;
        switch (getItemViewType(position)) {
            // Row of three movie posters: one layout with three sub-layouts, whose holders are
            // stored together as an array in the root view's tag.
            case TYPE_ITEM_TRIPLE:
                ViewHolderTriple[] viewHolders;
                if (convertView == null) {
                    convertView1 = this.mInflater.inflate(R.layout.list_item_movie, parent, false);
                    viewHolders = new ViewHolderTriple[3];
                    // Slot i of this array matches index i of the ListingTriple, so getShow(j)
                    // fills holder j.
                    int[] layoutIds = new int[]{R.id.layout_first, R.id.layout_second, R.id.layout_third};
                    for (int i = 0; ; i++) {
                        if (i >= 3) {
                            convertView1.setTag(viewHolders);
                            convertView = convertView1;
                            break;
                        }
                        ConstraintLayout parent1 = (ConstraintLayout) convertView1.findViewById(layoutIds[i]);
                        viewHolders[i] = new ViewHolderTriple();
                        viewHolders[i].parent = parent1;
                        viewHolders[i].layout = ((FrameLayout) parent1.findViewById(R.id.layout));
                        viewHolders[i].buttonPoster = ((ImageButton) parent1.findViewById(R.id.image_poster));
                        viewHolders[i].imagePlus = ((ImageView) parent1.findViewById(R.id.image_odkplus));
                        viewHolders[i].textTitle = ((TextView) parent1.findViewById(R.id.text_title));
                        viewHolders[i].imageSubEn = ((ImageView) parent1.findViewById(R.id.image_sub_en));
                        viewHolders[i].imageSubCn = ((ImageView) parent1.findViewById(R.id.image_sub_cn));
                        viewHolders[i].imageSubKo = ((ImageView) parent1.findViewById(R.id.image_sub_ko));
                    }
                } else {
                    viewHolders = (ViewHolderTriple[]) ((ViewHolderTriple[]) convertView.getTag());
                }
                ListingTriple triple = (ListingTriple) this.mData.get(position);
                for (int j = 0; ; j++) {
                    Show list;
                    // The loop ends only here, returning the bound row after slot 2 has been
                    // filled.
                    if (j >= 3)
                        return convertView;
                    list = triple.getShow(j);
                    // INVISIBLE rather than GONE keeps the empty slot's space, so the posters in a
                    // short last row keep their widths and positions.
                    if (list == null)
                        viewHolders[j].parent.setVisibility(View.INVISIBLE);
                    else {
                        viewHolders[j].parent.setVisibility(View.VISIBLE);
                        Picasso.get().load(list.getThumbnailUri()).into(viewHolders[j].buttonPoster);
                        viewHolders[j].textTitle.setText(list.getTitle());
                        // The badge is made visible first and hidden only when the type matches
                        // none of the three badges, so a recycled slot never keeps a stale
                        // visibility.
                        viewHolders[j].imagePlus.setVisibility(View.VISIBLE);
                        if (list.getContentBadgeType() == Show.ContentBadgeType.Premium) {
                            viewHolders[j].imagePlus.setImageResource(R.drawable.ic_program_badge_premium);
                        } else if (list.getContentBadgeType() == Show.ContentBadgeType.Plus) {
                            viewHolders[j].imagePlus.setImageResource(R.drawable.ic_program_badge_plus);
                        } else if (list.getContentBadgeType() == Show.ContentBadgeType.Free24ForPremium) {
                            viewHolders[j].imagePlus.setImageResource(R.drawable.ic_program_badge_free);
                        } else {
                            viewHolders[j].imagePlus.setVisibility(View.GONE);
                        }

                        // Subtitle is a bit set: 1024 shows imageSubEn, 512 shows imageSubCn and
                        // 2048 shows imageSubKo. Example: 1536 holds bits 1024 and 512, so En and
                        // Cn show and Ko stays hidden. All three are hidden first, so bits that
                        // were cleared since the last bind take effect.
                        int subtitle = list.getSubtitle();
                        boolean hasCn = (subtitle & 512) > 0;
                        boolean hasKo = (subtitle & 2048) > 0;
                        viewHolders[j].imageSubEn.setVisibility(View.GONE);
                        viewHolders[j].imageSubCn.setVisibility(View.GONE);
                        viewHolders[j].imageSubKo.setVisibility(View.GONE);
                        if ((subtitle & 1024) > 0)
                            viewHolders[j].imageSubEn.setVisibility(View.VISIBLE);
                        if (hasCn)
                            viewHolders[j].imageSubCn.setVisibility(View.VISIBLE);
                        if (hasKo)
                            viewHolders[j].imageSubKo.setVisibility(View.VISIBLE);

                        // The lambda captures this bind's Show, and the listener is replaced on
                        // every bind, so a recycled poster opens its current show. A click does
                        // nothing unless the context is a MediaListingActivity.
                        viewHolders[j].buttonPoster.setOnClickListener(v -> {
                            if (ListAdapterDouble.this.mContext instanceof MediaListingActivity) {
                                ShowBundle bundle = new ShowBundle.Builder()
                                        .programId(list.getProgramId())
                                        .episodeId(list.getEpisodeId())
                                        .build();
                                KCPAnalytics.INSTANCE.setCollectionNameWithCategoryId(list.getCategoryId());
                                ((MediaListingActivity) ListAdapterDouble.this.mContext).onClickShow(bundle);
                            }
                        });
                    }
                }
            // Continue-watching row: a new view is built, initialised and loaded once. A recycled
            // view is reloaded only when resetCW has set the flag, and the flag is cleared here so
            // only one rebind reloads; building a new view leaves the flag as it is.
            case TYPE_CW:
                ODKLog.d("CW", "Redraw???");
                ListViewItemContinueWatching cw;
                if (convertView == null) {
                    convertView1 = this.mInflater.inflate(R.layout.list_item_cw, parent, false);
                    cw = new ListViewItemContinueWatching(mContext, convertView1);
                    cw.init();
                    cw.load();
                    convertView1.setTag(cw);
                } else {
                    cw = (ListViewItemContinueWatching) convertView.getTag();
                    if (isRequestedCWReset) {
                        isRequestedCWReset = false;
                        cw.init();
                        cw.load();
                        ODKLog.d("CW", "Redraw");
                    }
                    convertView1 = convertView;
                }
                return convertView1;
            // Section header: the title comes from the ListingHeader, the icon from the global
            // category list, and a more arrow shows when more items exist.
            case TYPE_HEADER:
                ViewHolderHeader header;
                if (convertView == null) {
                    convertView1 = this.mInflater.inflate(R.layout.list_header, parent, false);
                    header = new ViewHolderHeader();
                    header.textView = ((TextView) convertView1.findViewById(R.id.headerTitle));
                    header.imgIcon = ((ImageView) convertView1.findViewById(R.id.headerIcon));
                    convertView1.setTag(header);
                } else {
                    header = (ViewHolderHeader) convertView.getTag();
                    convertView1 = convertView;
                }
                ListingHeader listheader = (ListingHeader) this.mData.get(position);
                header.textView.setText(listheader.getTitle());
                // The category list is read from GlobalDataManager on every bind. When it is null
                // the icon is not touched, so a recycled view keeps the icon of the header it last
                // showed.
                ArrayList<ListItemCategory> categoryList = (ArrayList<ListItemCategory>) GlobalDataManager.INSTANCE.get(GlobalDataKey.CATEGORY_LIST);
                if (categoryList != null) {
                    for (ListItemCategory category : categoryList) {
                        // Every matching category sets the icon, so when names repeat the last
                        // match wins. For a continue-watching header every category matches, so
                        // the history drawable is set once per category, and not at all if the
                        // list is empty.
                        if ((category.getName().compareToIgnoreCase(listheader.getTitle()) == 0) || (listheader.isCW())) {
                            if (listheader.isCW()) {
                                header.imgIcon.setImageResource(R.drawable.watch_hostory);
                            } else {
                                Picasso.get().load(category.getCategoryIconURL()).into(header.imgIcon);
                            }
                        }
                    }
                }
                // The arrow is looked up on every bind rather than kept in the holder. Its image
                // is more_on for a full list and more_off otherwise, whether or not it is visible.
                ImageView arrowRight = (ImageView) convertView1.findViewById(R.id.headerMoreArrow);
                if (listheader.getMoreAvailable()) {
                    arrowRight.setVisibility(View.VISIBLE);
                } else {
                    arrowRight.setVisibility(View.GONE);
                }
                if (listheader.getFullList()) {
                    arrowRight.setImageResource(R.drawable.more_on);
                } else {
                    arrowRight.setImageResource(R.drawable.more_off);
                }
                return convertView1;

            // Movie section header, reusing ViewHolderHeader with textView, layout and layoutTop;
            // Divider shows or hides the divider and the top margin together.
            case TYPE_MOVIE_HEADER:
                ViewHolderHeader viewHolderHeader;
                if (convertView == null) {
                    convertView1 = this.mInflater.inflate(R.layout.list_item_movie_header, parent, false);

                    viewHolderHeader = new ViewHolderHeader();
                    viewHolderHeader.textView = convertView1.findViewById(R.id.text_title);
                    viewHolderHeader.layout = convertView1.findViewById(R.id.layout_divider);
                    viewHolderHeader.layoutTop = convertView1.findViewById(R.id.layout_topmargin);

                    convertView1.setTag(viewHolderHeader);
                } else {
                    convertView1 = convertView;

                    viewHolderHeader = (ViewHolderHeader) convertView1.getTag();
                }

                ListingMovieHeader listingMovieHeader = (ListingMovieHeader) this.mData.get(position);
                viewHolderHeader.textView.setText(listingMovieHeader.Title);
                if (listingMovieHeader.Divider) {
                    viewHolderHeader.layout.setVisibility(View.VISIBLE);
                    viewHolderHeader.layoutTop.setVisibility(View.VISIBLE);
                } else {
                    viewHolderHeader.layout.setVisibility(View.GONE);
                    viewHolderHeader.layoutTop.setVisibility(View.GONE);
                }
                return convertView1;

            // Two-tile row for a ListingDouble. The whole bind sits in a try/catch, so an error
            // such as a failed cast or a null show is printed and the view is returned as far as
            // it was bound.
            case TYPE_ITEM:
                convertView1 = convertView;
                try {
                    if (convertView1 == null) {
                        convertView1 = mInflater.inflate(R.layout.list_item_double, parent, false);
                        ViewHolderShow  viewHolderShow = new ViewHolderShow();
                        viewHolderShow.layoutL = (RelativeLayout) convertView1.findViewById(R.id.layoutL);
                        viewHolderShow.layoutR = (RelativeLayout) convertView1.findViewById(R.id.layoutR);
                        viewHolderShow.layoutRight = (LinearLayout) convertView1.findViewById(R.id.item_right_doublelist);
                        viewHolderShow.textViewLeft = (TextView) convertView1.findViewById(R.id.showLeftTitle);
                        viewHolderShow.textViewRight = (TextView) convertView1.findViewById(R.id.showRightTitle);
                        viewHolderShow.imageButtonLeft = (ImageButton) convertView1.findViewById(R.id.showLeftImageButton);
                        viewHolderShow.imageButtonRight = (ImageButton) convertView1.findViewById(R.id.showRightImageButton);
                        viewHolderShow.imagePlusL = (ImageView) convertView1.findViewById(R.id.showLeft_plus);
                        viewHolderShow.imagePlusR = (ImageView) convertView1.findViewById(R.id.showRight_plus);
                        viewHolderShow.imageSubtitleL = (ImageView) convertView1.findViewById(R.id.showLeft_sub);
                        viewHolderShow.imageSubtitleLEN = (ImageView) convertView1.findViewById(R.id.showLeft_sub_en);
                        viewHolderShow.imageSubtitleLKO = (ImageView) convertView1.findViewById(R.id.showLeft_sub_ko);
                        viewHolderShow.imageSubtitleR = (ImageView) convertView1.findViewById(R.id.showRight_sub);
                        viewHolderShow.imageSubtitleREN = (ImageView) convertView1.findViewById(R.id.showRight_sub_en);
                        viewHolderShow.imageSubtitleRKO = (ImageView) convertView1.findViewById(R.id.showRight_sub_ko);
                        viewHolderShow.textDurationL = (TextView) convertView1.findViewById(R.id.textDurationLeft);
                        viewHolderShow.textDurationR = (TextView) convertView1.findViewById(R.id.textDurationRight);
                        viewHolderShow.progressBackL = (RelativeLayout) convertView1.findViewById(R.id.progressBack_left);
                        viewHolderShow.progressBackR = (RelativeLayout) convertView1.findViewById(R.id.progressBack_right);
                        viewHolderShow.progressFrontL = (RelativeLayout) convertView1.findViewById(R.id.progressFront_left);
                        viewHolderShow.progressFrontR = (RelativeLayout) convertView1.findViewById(R.id.progressFront_right);

                        // Once the left tile is laid out, its height is set to its measured width
                        // divided by 1.78; for example, 356 px wide gives 200 px high. The
                        // listener removes itself first, so it runs only once per inflated view.
                        final RelativeLayout outline = viewHolderShow.layoutL;
                        viewHolderShow.layoutL.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            public void onGlobalLayout() {
                                outline.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                ViewGroup.LayoutParams layoutParams = outline.getLayoutParams();
                                layoutParams.width = outline.getMeasuredWidth();
                                layoutParams.height = ((int) (layoutParams.width / 1.78F));
                                outline.setLayoutParams(layoutParams);
                                ODKLog.d("ListAdapterDouble", "PostSize: " + layoutParams.width + " x " + layoutParams.height);
                            }
                        });
                        // The same one-time sizing, for the right tile.
                        final RelativeLayout outlineR = viewHolderShow.layoutR;
                        viewHolderShow.layoutR.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            public void onGlobalLayout() {
                                outlineR.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                ViewGroup.LayoutParams layoutParams = outlineR.getLayoutParams();
                                layoutParams.width = outlineR.getMeasuredWidth();
                                layoutParams.height = ((int) (layoutParams.width / 1.78F));
                                outlineR.setLayoutParams(layoutParams);
                                ODKLog.d("ListAdapterDouble", "PostSize: " + layoutParams.width + " x " + layoutParams.height);
                            }
                        });
                        convertView1.setTag(viewHolderShow);
                    }

                    ViewHolderShow viewHolderShow = (ViewHolderShow)convertView1.getTag();

                    String playingID = (String) GlobalDataManager.INSTANCE.get(GlobalDataKey.NOW_PLAYING_EPISODE_ID);

                    ListingDouble listingDouble = (ListingDouble) this.mData.get(position);


                    // The row position and the side are stored on each poster button under the
                    // R.string.row and R.string.show_side tag keys.
                    viewHolderShow.imageButtonLeft.setTag(R.string.row, position);
                    viewHolderShow.imageButtonLeft.setTag(R.string.show_side, "left");
                    // A new show gets an img tag before its title. The src holds only the drawable
                    // id as text, and the getter returns the new badge whatever that text is.
                    if (listingDouble.getShowLeft().isNew()) {
                        String newImage = "<img src=\"" + String.valueOf(R.drawable.indc_new) + "\" align=\"top\" />";
                        String leftTitle = newImage + " " + listingDouble.getShowLeft().getTitle();
                        viewHolderShow.textViewLeft.setText(Html.fromHtml(leftTitle, this.getter, null));
                    } else {
                        viewHolderShow.textViewLeft.setText(listingDouble.getShowLeft().getTitle());
                    }

                    viewHolderShow.imagePlusL.setVisibility(View.VISIBLE);
                    if (listingDouble.getShowLeft().getContentBadgeType() == Show.ContentBadgeType.Premium) {
                        viewHolderShow.imagePlusL.setImageResource(R.drawable.ic_program_badge_premium);
                    } else if (listingDouble.getShowLeft().getContentBadgeType() == Show.ContentBadgeType.Plus) {
                        viewHolderShow.imagePlusL.setImageResource(R.drawable.ic_program_badge_plus);
                    } else if (listingDouble.getShowLeft().getContentBadgeType() == Show.ContentBadgeType.Free24ForPremium) {
                        viewHolderShow.imagePlusL.setImageResource(R.drawable.ic_program_badge_free);
                    } else {
                        viewHolderShow.imagePlusL.setVisibility(View.GONE);
                    }
                    ODKLog.d("HOTCLIPS", "duration=" + listingDouble.getShowLeft().getDuration() + ", title=" + listingDouble.getShowLeft().getTitle());
                    // A duration of 0 hides the label. Otherwise the value divided by 60 is
                    // printed, then the remainder with two digits, so 125 becomes 2:05 and 3600
                    // becomes 60:00.
                    if(listingDouble.getShowLeft().getDuration() == 0) {
                        viewHolderShow.textDurationL.setVisibility(View.GONE);
                    } else {
                        viewHolderShow.textDurationL.setVisibility(View.VISIBLE);
                        viewHolderShow.textDurationL.setText(String.format("%d:%02d", listingDouble.getShowLeft().getDuration() / 60, listingDouble.getShowLeft().getDuration() % 60));
                    }

                    // Subtitle bits for the left tile: 1024 shows imageSubtitleLEN, 2048 shows
                    // imageSubtitleLKO and 512 shows imageSubtitleL. Example: 2560 holds 2048 and
                    // 512, so the KO icon and the plain icon show. A value of 0 hides all three
                    // directly.
                    if(listingDouble.getShowLeft().getSubtitle() == 0) {
                        viewHolderShow.imageSubtitleL.setVisibility(View.GONE);
                        viewHolderShow.imageSubtitleLEN.setVisibility(View.GONE);
                        viewHolderShow.imageSubtitleLKO.setVisibility(View.GONE);
                    } else {
                        int sub = (Integer)listingDouble.getShowLeft().getSubtitle();
                        boolean kors = (sub&512) > 0 ;
                        boolean korh = (sub&2048) > 0;
                        viewHolderShow.imageSubtitleLEN.setVisibility(View.GONE);
                        viewHolderShow.imageSubtitleL.setVisibility(View.GONE);
                        viewHolderShow.imageSubtitleLKO.setVisibility(View.GONE);

                        if((sub&1024)>0){
                            viewHolderShow.imageSubtitleLEN.setVisibility(View.VISIBLE);
                        }

                        if(korh) {
                            viewHolderShow.imageSubtitleLKO.setVisibility(View.VISIBLE);
                        }
                        if(kors) {
                            viewHolderShow.imageSubtitleL.setVisibility(View.VISIBLE);
                        }
                    }

                    String leftImageUri;

                    // Continue-watching shows use the episode thumbnail field; other shows use
                    // their thumbnail URI.
                    if (listingDouble.getShowLeft().isCW()) {
                        leftImageUri = (listingDouble.getShowLeft()).thumbnailOfEpisode;
                    } else {
                        leftImageUri = (listingDouble.getShowLeft()).getThumbnailUri();
                    }
                    Picasso.get().load(leftImageUri).into(viewHolderShow.imageButtonLeft);

                    // The ids are copied into finals for the click listener. The listener also
                    // reads listingDouble, the row bound now, and it is replaced on every bind, so
                    // a recycled view opens its current show.
                    final String leftProgramId = listingDouble.getShowLeft().getProgramId();
                    final String leftEpisodeId = listingDouble.getShowLeft().getEpisodeId();

                    viewHolderShow.imageButtonLeft.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view1) {
                            if ((ListAdapterDouble.this.mContext instanceof MediaListingActivity)) {
                                ShowBundle bundle = new ShowBundle.Builder()
                                        .programId(leftProgramId)
                                        .episodeId(leftEpisodeId)
                                        .isCW(listingDouble.getShowLeft().isCW())
                                        .build();
                                KCPAnalytics.INSTANCE.setCollectionNameWithCategoryId(listingDouble.getShowLeft().getCategoryId());
                                ((MediaListingActivity) ListAdapterDouble.this.mContext).onClickShow(bundle);
                                AnalyticsLog.INSTANCE.logSelectContentEvent("episode", listingDouble.getShowLeft().getSlug(), listingDouble.getShowLeft().getCategoryId());
                            }
                        }
                    });

                    // For a continue-watching item the title is kept to one line, and a progress
                    // bar is drawn from the saved watch point of the left episode.
                    if (listingDouble.getShowLeft().isCW()) {
                        viewHolderShow.progressBackL.setVisibility(View.VISIBLE);
                        viewHolderShow.textViewLeft.setSingleLine(true);

                        final WatchPoint watchPoint = ContinueWatchingManager.getInstance().getWatchPoint(leftEpisodeId);
                        if (watchPoint != null) {
                            viewHolderShow.progressBackL.setVisibility(View.VISIBLE);
                            // The front bar's width is position over duration times the back bar's
                            // measured width, raised to at least 5 percent. Example: a 200 px back
                            // bar at position 30 of 120 gives 50 px, while position 2 of 120 gives
                            // 3 px, which is raised to 10 px. Before the first layout the measured
                            // width can be 0, which gives a width of 0.
                            int width = viewHolderShow.progressBackL.getMeasuredWidth();
                            ViewGroup.LayoutParams layoutParams = viewHolderShow.progressFrontL.getLayoutParams();
                            layoutParams.width = (int) ((watchPoint.getPosition() / (float) watchPoint.getDuration()) * width);
                            if (layoutParams.width < (int) (width * 0.05f)) {
                                layoutParams.width = (int) (width * 0.05f);
                            }
                            viewHolderShow.progressFrontL.setLayoutParams(layoutParams);
                        }

                        // Repeats the computation after layout, when the back bar has a real
                        // width, and hides the bar when no watch point exists. The listener
                        // removes itself, so each bind adds one listener that runs once.
                        final ViewHolderShow cHolderView = viewHolderShow;
                        viewHolderShow.progressBackL.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            public void onGlobalLayout() {
                                cHolderView.progressBackL.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                if (watchPoint != null) {
                                    cHolderView.progressBackL.setVisibility(View.VISIBLE);
                                    int width = cHolderView.progressBackL.getMeasuredWidth();
                                    ViewGroup.LayoutParams layoutParams = cHolderView.progressFrontL.getLayoutParams();
                                    layoutParams.width = (int) ((watchPoint.getPosition() / (float) watchPoint.getDuration()) * width);
                                    if (layoutParams.width < (int) (width * 0.05f)) {
                                        layoutParams.width = (int) (width * 0.05f);
                                    }
                                    cHolderView.progressFrontL.setLayoutParams(layoutParams);
                                } else {
                                    cHolderView.progressBackL.setVisibility(View.GONE);
                                }
                            }
                        });
                    } else {
                        // A non-continue-watching item hides the progress bar and lets the title
                        // wrap.
                        viewHolderShow.progressBackL.setVisibility(View.GONE);
                        viewHolderShow.textViewLeft.setSingleLine(false);
                    }

                    // The right tile mirrors the left one. When a pair has no right show, its half
                    // is made INVISIBLE, which keeps the space so the lone left tile keeps its
                    // width.
                    if (listingDouble.getShowRight() != null) {
                        viewHolderShow.layoutRight.setVisibility(View.VISIBLE);
                        viewHolderShow.imageButtonRight.setTag(R.string.row, position);
                        viewHolderShow.imageButtonRight.setTag(R.string.show_side, "right");
                        if (listingDouble.getShowRight().isNew()) {
                            String str3 = "<img src=\"" + String.valueOf(R.drawable.indc_new) + "\" align=\"top\" />";
                            String str4 = str3 + " " + listingDouble.getShowRight().getTitle();
                            viewHolderShow.textViewRight.setText(Html.fromHtml(str4, this.getter, null));
                        } else {
                            viewHolderShow.textViewRight.setText(listingDouble.getShowRight().getTitle());
                        }

                        viewHolderShow.imagePlusR.setVisibility(View.VISIBLE);
                        if (listingDouble.getShowRight().getContentBadgeType() == Show.ContentBadgeType.Premium) {
                            viewHolderShow.imagePlusR.setImageResource(R.drawable.ic_program_badge_premium);
                        } else if (listingDouble.getShowRight().getContentBadgeType() == Show.ContentBadgeType.Plus) {
                            viewHolderShow.imagePlusR.setImageResource(R.drawable.ic_program_badge_plus);
                        } else if (listingDouble.getShowRight().getContentBadgeType() == Show.ContentBadgeType.Free24ForPremium) {
                            viewHolderShow.imagePlusR.setImageResource(R.drawable.ic_program_badge_free);
                        } else {
                            viewHolderShow.imagePlusR.setVisibility(View.GONE);
                        }

                        if(listingDouble.getShowRight().getDuration() == 0) {
                            viewHolderShow.textDurationR.setVisibility(View.GONE);
                        } else {
                            viewHolderShow.textDurationR.setVisibility(View.VISIBLE);
                            viewHolderShow.textDurationR.setText(String.format("%d:%02d", listingDouble.getShowRight().getDuration() / 60, listingDouble.getShowRight().getDuration() % 60));
                        }
                        // Same bit mapping as the left tile: 1024 shows imageSubtitleREN, 2048
                        // shows imageSubtitleRKO and 512 shows imageSubtitleR.
                        if(listingDouble.getShowRight().getSubtitle() == 0) {
                            viewHolderShow.imageSubtitleR.setVisibility(View.GONE);
                            viewHolderShow.imageSubtitleREN.setVisibility(View.GONE);
                            viewHolderShow.imageSubtitleRKO.setVisibility(View.GONE);
                        } else {
                            int sub = (Integer)listingDouble.getShowRight().getSubtitle();
                            boolean kors = (sub&512) > 0 ;
                            boolean korh = (sub&2048) > 0;
                            viewHolderShow.imageSubtitleREN.setVisibility(View.GONE);
                            viewHolderShow.imageSubtitleR.setVisibility(View.GONE);
                            viewHolderShow.imageSubtitleRKO.setVisibility(View.GONE);

                            if((sub&1024)>0){
                                viewHolderShow.imageSubtitleREN.setVisibility(View.VISIBLE);
                            }
                            if(korh) {
                                viewHolderShow.imageSubtitleRKO.setVisibility(View.VISIBLE);
                            }
                            if(kors) {
                                viewHolderShow.imageSubtitleR.setVisibility(View.VISIBLE);
                            }
                        }
                        String rightImageUri;
                        if (listingDouble.getShowRight().isCW()) {
                            rightImageUri = (listingDouble.getShowRight()).thumbnailOfEpisode;
                        } else {
                            rightImageUri = (listingDouble.getShowRight()).getThumbnailUri();
                        }
                        Picasso.get().load(rightImageUri).into(viewHolderShow.imageButtonRight);
                        final String rightProgramId = listingDouble.getShowRight().getProgramId();
                        final String rightEpisodeId = listingDouble.getShowRight().getEpisodeId();

                        viewHolderShow.imageButtonRight.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view2) {
                                if ((ListAdapterDouble.this.mContext instanceof MediaListingActivity)) {
                                    ShowBundle bundle = new ShowBundle.Builder()
                                            .programId(rightProgramId)
                                            .episodeId(rightEpisodeId)
                                            .isCW(listingDouble.getShowRight().isCW())
                                            .build();
                                    KCPAnalytics.INSTANCE.setCollectionNameWithCategoryId(listingDouble.getShowRight().getCategoryId());
                                    ((MediaListingActivity) ListAdapterDouble.this.mContext).onClickShow(bundle);
                                    AnalyticsLog.INSTANCE.logSelectContentEvent("episode", listingDouble.getShowRight().getSlug(), listingDouble.getShowRight().getCategoryId(), "");
                                }
                            }
                        });

                        // Progress bar for the right tile, computed the same way from the right
                        // episode's watch point, first at once and then again after layout.
                        if (listingDouble.getShowRight().isCW()) {
                            viewHolderShow.progressBackR.setVisibility(View.VISIBLE);
                            viewHolderShow.textViewRight.setSingleLine(true);

                            final WatchPoint watchPoint = ContinueWatchingManager.getInstance().getWatchPoint(rightEpisodeId);
                            if (watchPoint != null) {
                                viewHolderShow.progressBackR.setVisibility(View.VISIBLE);
                                int width = viewHolderShow.progressBackR.getMeasuredWidth();
                                ViewGroup.LayoutParams layoutParams = viewHolderShow.progressFrontR.getLayoutParams();
                                layoutParams.width = (int) ((watchPoint.getPosition() / (float) watchPoint.getDuration()) * width);
                                if (layoutParams.width < (int) (width * 0.05f)) {
                                    layoutParams.width = (int) (width * 0.05f);
                                }
                                viewHolderShow.progressFrontR.setLayoutParams(layoutParams);
                            }

                            final ViewHolderShow cHolderView = viewHolderShow;
                            viewHolderShow.progressBackR.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                public void onGlobalLayout() {
                                    cHolderView.progressBackR.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    if (watchPoint != null) {
                                        cHolderView.progressBackR.setVisibility(View.VISIBLE);
                                        int width = cHolderView.progressBackR.getMeasuredWidth();
                                        ViewGroup.LayoutParams layoutParams = cHolderView.progressFrontR.getLayoutParams();
                                        layoutParams.width = (int) ((watchPoint.getPosition() / (float) watchPoint.getDuration()) * width);
                                        if (layoutParams.width < (int) (width * 0.05f)) {
                                            layoutParams.width = (int) (width * 0.05f);
                                        }
                                        cHolderView.progressFrontR.setLayoutParams(layoutParams);
                                    } else {
                                        cHolderView.progressBackR.setVisibility(View.GONE);
                                    }
                                }
                            });
                        } else {
                            viewHolderShow.progressBackR.setVisibility(View.GONE);
                        }
                    } else {
                        viewHolderShow.layoutRight.setVisibility(View.INVISIBLE);
                        viewHolderShow.textViewRight.setSingleLine(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Footer row: the more-button layout shows only when IsMore is true. ViewHolderFooter
            // holds nothing, so the layout is looked up again on every bind.
            case TYPE_FOOTER:
                LinearLayout layout;
                if (convertView == null) {
                    convertView1 = this.mInflater.inflate(R.layout.list_footer, parent, false);
                    convertView1.setTag(new ViewHolderFooter());
                } else {
                    ViewHolderFooter viewHolderFooter = (ViewHolderFooter) convertView.getTag();
                    convertView1 = convertView;
                }

                ListingFooter listingFooter = (ListingFooter) this.mData.get(position);
                layout = (LinearLayout) convertView1.findViewById(R.id.btn_more_layout);

                if (listingFooter.IsMore()) {
                    layout.setVisibility(View.VISIBLE);
                } else {
                    layout.setVisibility(View.GONE);
                }
                break;
            // Recommendation strip: the holder is built once per view, and
            // initRecommendRecyclerView runs on every bind to switch between the content and
            // loading states.
            case TYPE_RECOMMEND:
                ViewHolderRecommend viewHolderRecommend;
                if (convertView == null) {
                    convertView1 = this.mInflater.inflate(R.layout.list_item_recommend, parent, false);
                    viewHolderRecommend = new ViewHolderRecommend();
                    viewHolderRecommend.mRecommendLayout = (LinearLayout) convertView1.findViewById(R.id.recommend_header_layout);
                    viewHolderRecommend.mRecommendLoadingLayout = (LinearLayout) convertView1.findViewById(R.id.recommend_loading_header_layout);
                    viewHolderRecommend.mRecommendTextView = (TextView) convertView1.findViewById(R.id.recommend_item_title);
                    viewHolderRecommend.mRecommendImageView = (ImageView) convertView1.findViewById(R.id.recommend_image);
                    viewHolderRecommend.mRecommendList = (RecyclerView) convertView1.findViewById(R.id.recommendation_list);
                    viewHolderRecommend.mLoadingImageView = (TextView) convertView1.findViewById(R.id.recommend_loading_item_title);
                    convertView1.setTag(viewHolderRecommend);
                } else {
                    convertView1 = convertView;
                    viewHolderRecommend = (ViewHolderRecommend) convertView1.getTag();
                }
                this.initRecommendRecyclerView(viewHolderRecommend);
                return convertView1;

            // Program title row. On inflation it also creates a ListingBannerAds in the Player
            // slot, tied to this view, and starts loading an ad, so an ad loads once per inflated
            // view, not once per bind. The episodes and details buttons act as two tabs.
            case TYPE_PROGRAM_TITLE:
                ViewHolderProgramTitle viewHolderProgramTitle;
                if (convertView == null) {
                    convertView1 = this.mInflater.inflate(R.layout.list_program_title, parent, false);
                    viewHolderProgramTitle = new ViewHolderProgramTitle();
                    viewHolderProgramTitle.title = convertView1.findViewById(R.id.title);
                    viewHolderProgramTitle.layoutButton = convertView1.findViewById(R.id.tapbuttons);
                    viewHolderProgramTitle.textViewEpisodeTitle = convertView1.findViewById(R.id.program_detail_mainTitleEpisode);
                    viewHolderProgramTitle.textViewEpisodeSubtitle = convertView1.findViewById(R.id.program_detail_subTitleEpisode);
                    viewHolderProgramTitle.textViewRemainTime = convertView1.findViewById(R.id.program_detail_remain_time);
                    viewHolderProgramTitle.imagePlus = convertView1.findViewById(R.id.progrom_detail_plus);
                    viewHolderProgramTitle.imageSubtitle = convertView1.findViewById(R.id.program_detail_subtitle);
                    viewHolderProgramTitle.bannerAds = new ListingBannerAds(ListingBannerAds.SlotType.Player, bannerAdsAdapter);
                    viewHolderProgramTitle.bannerAds.setAdView(convertView1);
                    viewHolderProgramTitle.bannerAds.loadAd(mAdCustomParams);
                    convertView1.setTag(viewHolderProgramTitle);
                    final Button btEpisodes = convertView1.findViewById(R.id.program_detail_episodesButton);
                    final Button btDetails = convertView1.findViewById(R.id.program_detail_detailsButton);
                    final View leftBar = convertView1.findViewById(R.id.bottomLeft);
                    final View rightBar = convertView1.findViewById(R.id.bottomRight);

                    // Selecting the episodes tab colours its text and underline with the accent
                    // colour and resets the details tab, then tells the listener.
                    View.OnClickListener onClickListener = new View.OnClickListener() {
                        public void onClick(View view) {
                            btEpisodes.setTextColor(Color.parseColor("#2eb300"));
                            btDetails.setTextColor(Color.parseColor("#333333"));
                            leftBar.setBackgroundColor(Color.parseColor("#2eb300"));
                            rightBar.setBackgroundColor(Color.parseColor("#00000000"));
                            if (ListAdapterDouble.this.mListingDoubleListener != null) {
                                ListAdapterDouble.this.mListingDoubleListener.onSelectEpisodes();
                            }
                        }
                    };
                    btEpisodes.setOnClickListener(onClickListener);

                    // Mirror of the episodes handler, for the details tab.
                    btDetails.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            btEpisodes.setTextColor(Color.parseColor("#333333"));
                            btDetails.setTextColor(Color.parseColor("#2eb300"));
                            leftBar.setBackgroundColor(Color.parseColor("#00000000"));
                            rightBar.setBackgroundColor(Color.parseColor("#2eb300"));
                            if (ListAdapterDouble.this.mListingDoubleListener != null) {
                                ListAdapterDouble.this.mListingDoubleListener.onSelectDetails();
                            }
                        }
                    });
                    convertView1.setTag(viewHolderProgramTitle);
                } else {
                    convertView1 = convertView;
                    viewHolderProgramTitle = (ViewHolderProgramTitle) convertView1.getTag();
                }

                ListingProgramTitle listingProgramTitle = (ListingProgramTitle) this.mData.get(position);
                // A non-empty now-playing title from GlobalDataManager takes the place of the
                // row's own episode title.
                String nowPlayingTitle = (String) GlobalDataManager.INSTANCE.get(GlobalDataKey.NOW_PLAYING_EPISODE_TITLE);
                if (TextUtils.isEmpty(nowPlayingTitle)) {
                    viewHolderProgramTitle.textViewEpisodeTitle.setText(listingProgramTitle.getEpisodeTitle());
                } else {
                    viewHolderProgramTitle.textViewEpisodeTitle.setText(nowPlayingTitle);
                }
                viewHolderProgramTitle.textViewEpisodeSubtitle.setText(listingProgramTitle.getEpisodeSubtitle());
                viewHolderProgramTitle.imagePlus.setVisibility(View.GONE);
                // Hotclips titles hide the tab buttons.
                if (listingProgramTitle.IsHotclips) {
                    viewHolderProgramTitle.layoutButton.setVisibility(View.GONE);
                } else {
                    viewHolderProgramTitle.layoutButton.setVisibility(View.VISIBLE);
                }

                // remainTime sets the layout: below 0 hides the countdown and makes the title
                // block 68dp high; 0 shows the expired string at 90dp; above 0 shows hours and
                // minutes at 90dp.
                if (this.remainTime < 0) {
                    viewHolderProgramTitle.textViewRemainTime.setVisibility(View.GONE);
                    Utils.changeHeight(viewHolderProgramTitle.title, (int) Utils.dipToPixels(this.mContext, 68.0F));
                } else if (this.remainTime == 0) {
                    viewHolderProgramTitle.textViewRemainTime.setVisibility(View.VISIBLE);
                    viewHolderProgramTitle.textViewRemainTime.setText(this.mContext.getResources().getString(R.string.ppv_expired));
                    Utils.changeHeight(viewHolderProgramTitle.title, (int) Utils.dipToPixels(this.mContext, 90.0F));
                } else {
                    viewHolderProgramTitle.textViewRemainTime.setVisibility(View.VISIBLE);
                    // Example: 3725 gives hour 1 and minute 2, so the text is the remaining label,
                    // then 1 with the hours label and 2 with the mins label. A positive value
                    // under 60, such as 59, gives 0 and 0, and the expired text is shown instead.
                    int hour = this.remainTime / 3600;
                    int minute = this.remainTime % 3600 / 60;

                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(this.mContext.getResources().getString(R.string.ppv_remaining)).append(" ");
                    if (hour > 0) {
                        stringBuilder.append(String.format("%d", hour)).append(this.mContext.getResources().getString(R.string.ppv_hours)).append(" ");
                    }
                    if (minute > 0) {
                        stringBuilder.append(String.format("%d", minute)).append(this.mContext.getResources().getString(R.string.ppv_mins)).append(" ");
                    }
                    if ((hour == 0) && (minute == 0)) {
                        viewHolderProgramTitle.textViewRemainTime.setText(this.mContext.getResources().getString(R.string.ppv_expired));
                    } else {
                        viewHolderProgramTitle.textViewRemainTime.setText(stringBuilder.toString());
                    }
                    Utils.changeHeight(viewHolderProgramTitle.title, (int) Utils.dipToPixels(this.mContext, 90.0F));
                }
                break;

            // Details panel rendered as HTML in a WebView: a banner image sized through
            // Utils.changeURLImageSize, followed by the synopsis under a bold heading.
            case TYPE_PROGRAM_DETAIL:
                ViewHolderProgramDetails viewHolderProgramDetails;
                if (convertView == null) {
                    convertView1 = this.mInflater.inflate(R.layout.list_program_details, parent, false);
                    viewHolderProgramDetails = new ViewHolderProgramDetails();
                    viewHolderProgramDetails.webView = convertView1.findViewById(R.id.program_detail_content);
                    convertView1.setTag(viewHolderProgramDetails);
                } else {
                    convertView1 = convertView;
                    viewHolderProgramDetails = (ViewHolderProgramDetails) convertView1.getTag();
                }

                listingItemDetails = (ListingItemDetails) this.mData.get(position);

                String detailsHTML = "<p style=\"color:#333333;\">";
                // Movies use a 706 by 1022 image floated right at 35 percent width; other programs
                // use a 706 by 397 image, centered at full width.
                if (listingItemDetails.IsMovie) {
                    detailsHTML += "<img src=\"" + Utils.changeURLImageSize(listingItemDetails.getBannerURL(), 706, 1022) + "\" align=right vspace=5 hspace=5 width=\"35%\" />";
                } else {
                    detailsHTML += "<img src=\"" + Utils.changeURLImageSize(listingItemDetails.getBannerURL(), 706, 397) + "\" align=center width=\"100%\" />";
                }

                // The synopsis is inserted as it is, so any markup it holds is rendered by the
                // WebView.
                detailsHTML += "<p style=\"font-weight: bold;\">" + this.mContext.getResources().getString(R.string.program_detail_synopsis) + "</p>" + listingItemDetails.getSynopsis() + "</p>";

                ODKLog.d("ListAdapterDouble", "Detail content: " + detailsHTML);
                // The HTML is built and loaded again on every bind, including for recycled views.
                viewHolderProgramDetails.webView.loadDataWithBaseURL("", detailsHTML, "text/html", "UTF-8", "");
                break;

            // Loading row: each bind calls onPageEndReached, so scrolling this row into view can
            // request the next page, and addWithoutClear removes the row once new items arrive.
            case TYPE_WAIT:
                ODKLog.d("ListAdapterDouble", "Represented WAIT");
                if (convertView == null) {
                    convertView1 = this.mInflater.inflate(R.layout.list_item_wait, parent, false);
                } else {
                    convertView1 = convertView;
                }

                ListingWait listingWait = (ListingWait) this.mData.get(position);
                // A null entry returns the view without telling the listener.
                if (listingWait == null) {
                    return convertView1;
                }
                if (this.mListingDoubleListener != null) {
                    this.mListingDoubleListener.onPageEndReached();
                }
                break;

            // Same holder setup as TYPE_RECOMMEND, bound through initHorizentalListView with the
            // todays_free type, which finds no categories and so shows the loading state.
            case TYPE_TODAYS_FREE:
                if (convertView == null) {
                    convertView1 = this.mInflater.inflate(R.layout.list_item_recommend, parent, false);
                    viewHolderRecommend = new ViewHolderRecommend();
                    viewHolderRecommend.mRecommendLayout = (LinearLayout) convertView1.findViewById(R.id.recommend_header_layout);
                    viewHolderRecommend.mRecommendLoadingLayout = (LinearLayout) convertView1.findViewById(R.id.recommend_loading_header_layout);
                    viewHolderRecommend.mRecommendTextView = (TextView) convertView1.findViewById(R.id.recommend_item_title);
                    viewHolderRecommend.mRecommendImageView = (ImageView) convertView1.findViewById(R.id.recommend_image);
                    viewHolderRecommend.mRecommendList = (RecyclerView) convertView1.findViewById(R.id.recommendation_list);
                    viewHolderRecommend.mLoadingImageView = (TextView) convertView1.findViewById(R.id.recommend_loading_item_title);
                    convertView1.setTag(viewHolderRecommend);
                } else {
                    convertView1 = convertView;
                    viewHolderRecommend = (ViewHolderRecommend) convertView1.getTag();
                }

                this.initHorizentalListView("todays_free", viewHolderRecommend);
                break;

            // A banner ad row lets its ListingBannerAds object inflate the view and load an ad
            // only when no recycled view exists. A recycled view is returned as it is, still
            // showing the ad it already holds.
            case TYPE_BANNER_ADS:
                ODKLog.d("BANNER", "TYPE_BANNER_ADS");
                ListingBannerAds bannerAds = (ListingBannerAds)mData.get(position);
                if (convertView == null) {
                    ODKLog.d("45SEC", "setInflater " + position + " [" + bannerAds + "]");
                    convertView1 = bannerAds.setInflater(mInflater, parent);
                    bannerAds.loadAd(mAdCustomParams);
                } else {
                    convertView1 = convertView;
                }
                break;

            // Content banner carousel. A new view gets a new ContentBannerAdapter and clears the
            // static ListingBanner.sShouldRefresh flag; a recycled view gets a new adapter only
            // when that flag has been set since.
            case TYPE_CONTENT_BANNER:
                View convertView2;
                ContentBannerViewHolder viewHolderContentBanner;
                if (convertView == null) {
                    convertView2 = mInflater.inflate(R.layout.list_content_banner, parent, false);
                    viewHolderContentBanner = new ContentBannerViewHolder();
                    viewHolderContentBanner.viewPager = convertView2.findViewById(R.id.view_pager_content_banner);
                    viewHolderContentBanner.indicator = convertView2.findViewById(R.id.content_banner_indicator);
                    convertView2.setTag(viewHolderContentBanner);
                    ListingBanner.sShouldRefresh = false;

                    // Keeps up to 10 pages on each side of the current one attached, so swiping
                    // back and forth does not rebuild them.
                    viewHolderContentBanner.viewPager.setOffscreenPageLimit(10);
                    viewHolderContentBanner.viewPager.setAdapter(new ContentBannerAdapter());
                    viewHolderContentBanner.indicator.setViewPager(viewHolderContentBanner.viewPager);
                } else {
                    viewHolderContentBanner = (ContentBannerViewHolder)convertView.getTag();
                    convertView2 = convertView;
                    if (ListingBanner.sShouldRefresh) {
                        ListingBanner.sShouldRefresh = false;
                        viewHolderContentBanner.viewPager.setAdapter(new ContentBannerAdapter());
                        viewHolderContentBanner.indicator.setViewPager(viewHolderContentBanner.viewPager);
                    }
                }

                // After one second the pager is handed to ContentBannerManager. A new Handler and
                // post are made on every bind, so each bind schedules its own call.
                Handler handler = new Handler();
                handler.postDelayed(() ->
                        ContentBannerManager.getInstance().setViewPager(viewHolderContentBanner.viewPager), 1000);
                return convertView2;

            // A type without a case returns null.
            default:
                ODKLog.d("ListAdapterDouble", "EXCEPTION!");
                return null;
        }
        return convertView1;
    }

    /**
     * Empties the rows without notifying the list.
     */
    public void clearData() {
        this.mData.clear();
    }

    private void initRecommendRecyclerView(ViewHolderRecommend viewHolderRecommend) {
        initHorizentalListView("recommendation", viewHolderRecommend);
    }

    /**
     * Shows either the strip header with its title and icon or the loading placeholder, depending
     * on whether categories were found, then attaches the shared RecommendAdapter. Only the
     * recommendation type reads CacheManager, and it needs getRecommend() to return an object.
     */
    private void initHorizentalListView(String type, ViewHolderRecommend viewHolderRecommend) {
        List<Category> categories = null;
        String headerTitle = "";
        String headerImageURL = "";

        if (type.equalsIgnoreCase("recommendation")) {
            CacheManager cacheManager = CacheManager.getInstance();
            categories = cacheManager.getRecommend().getData();
            headerTitle = cacheManager.getRecommend().getTitle();
            headerImageURL = cacheManager.getRecommend().getIcon();
        } else if (type.equalsIgnoreCase("todays_free")) {
            // Nothing is loaded for today's free; the loading state is shown.
        }
        // The content state cancels any loading animation started on this holder, so a recycled
        // strip stops blending colours.
        if ((categories != null) && (categories.size() > 0)) {
            viewHolderRecommend.mRecommendTextView.setText(headerTitle);
            Picasso.get().load(headerImageURL).into(viewHolderRecommend.mRecommendImageView);
            viewHolderRecommend.mRecommendLayout.setVisibility(View.VISIBLE);
            viewHolderRecommend.mRecommendLoadingLayout.setVisibility(View.GONE);
            if (viewHolderRecommend.mLoadingAnimator != null) {
                viewHolderRecommend.mLoadingAnimator.cancel();
            }
        } else {
            // Empty or missing data shows the loading layout and restarts the colour animation.
            viewHolderRecommend.mRecommendLayout.setVisibility(View.GONE);
            viewHolderRecommend.mRecommendLoadingLayout.setVisibility(View.VISIBLE);
            setAnimationEffect(viewHolderRecommend);
        }

        viewHolderRecommend.mRecommendList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The RecommendAdapter is created only on the first call. It is attached, with a layout
        // manager, to any RecyclerView that does not hold it yet.
        if (this.mRecommendAdapter == null) {
            // An empty list is passed to the new adapter as null.
            List<Category> filledCategories = categories;
            if ((categories == null) || (categories.size() <= 0))
                filledCategories = null;
            this.mRecommendAdapter = new RecommendAdapter(this.mContext, filledCategories, this.mOnItemClickListener);
        }
        // The adapter and a new horizontal layout manager are attached only when this RecyclerView
        // does not hold the shared adapter yet, so rebinding the same view keeps its scroll state.
        if (viewHolderRecommend.mRecommendList.getAdapter() != this.mRecommendAdapter) {
            viewHolderRecommend.mRecommendList.setAdapter(this.mRecommendAdapter);
            viewHolderRecommend.mRecommendList.setLayoutManager(layoutManager);
        }
    }

    /**
     * Called after the recommendation data changes. On the UI thread it refreshes the outer list
     * and, when the shared RecommendAdapter exists, gives it the cached categories. mContext must
     * be an Activity, because it is cast to one for runOnUiThread.
     */
    public void updateRecommendRecyclerView() {
        if (this.mContext == null) {
            return;
        }
        ((Activity) this.mContext).runOnUiThread(new Runnable() {
            public void run() {
                ListAdapterDouble.this.notifyDataSetChanged();
                if (ListAdapterDouble.this.mRecommendAdapter == null) {
                    return;
                }
                ListAdapterDouble.this.mRecommendAdapter.updateCategoryItem(CacheManager.getInstance().getRecommend().getData());
                ListAdapterDouble.this.mRecommendAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Loops a 2000 ms animation from 0 to 1 that blends the loading view's background from the
     * start colour to the end colour; at 0.5 it is an even mix. Any earlier animator on the holder
     * is cancelled first, so only one runs per holder. With a repeat count of -1 and RESTART, it
     * repeats without end and jumps back to the start colour on each cycle.
     */
    private void setAnimationEffect(final ViewHolderRecommend viewHolderRecommend) {
        if (viewHolderRecommend.mLoadingAnimator != null) {
            viewHolderRecommend.mLoadingAnimator.cancel();
        }
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});
        viewHolderRecommend.mLoadingAnimator = valueAnimator;
        valueAnimator.setDuration(2000L);
        valueAnimator.setRepeatCount(-1);
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = ((Float) animation.getAnimatedValue()).floatValue();
                viewHolderRecommend.mLoadingImageView.setBackgroundColor(ColorUtils.blendARGB(ContextCompat.getColor(ListAdapterDouble.this.mContext, R.color.recommend_start_gradation_color),
                        ContextCompat.getColor(ListAdapterDouble.this.mContext, R.color.recommend_end_gradation_color), fraction));
            }
        });
        valueAnimator.start();
    }

    /**
     * Callbacks from getView: onPageEndReached when the loading row is bound, and onSelectDetails
     * and onSelectEpisodes when a tab button in the program title row is pressed.
     */
    public static abstract interface ListingDoubleListener {
        public abstract void onPageEndReached();

        public abstract void onSelectDetails();

        public abstract void onSelectEpisodes();
    }

    /**
     * Downloads one image off the main thread. doInBackground decodes the stream of the first URL
     * and returns null on any failure, and onPostExecute sets the result on the image view, so a
     * failure clears the image.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView imageView) {
            this.bmImage = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            Bitmap bitmap;
            try {
                String url = urls[0];
                bitmap = BitmapFactory.decodeStream(new URL(url).openStream());
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
                bitmap = null;
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            this.bmImage.setImageBitmap(result);
        }
    }

    /**
     * Holder for recommendation strips; mLoadingAnimator keeps the running loading animation so it
     * can be cancelled when the holder is bound again.
     */
    private class ViewHolderRecommend {
        private TextView mLoadingImageView;
        private ImageView mRecommendImageView;
        private LinearLayout mRecommendLayout;
        private RecyclerView mRecommendList;
        private LinearLayout mRecommendLoadingLayout;
        private TextView mRecommendTextView;
        private ValueAnimator mLoadingAnimator;

        private ViewHolderRecommend() {
        }
    }

    /**
     * Holder for one of the three slots in a movie row; parent is the slot that turns INVISIBLE
     * when no show fills it.
     */
    static class ViewHolderTriple {
        ConstraintLayout parent;
        FrameLayout layout;
        ImageButton buttonPoster;
        ImageView imagePlus;
        TextView textTitle;
        ImageView imageSubEn;
        ImageView imageSubCn;
        ImageView imageSubKo;
    }

    /**
     * Holder for the details row; getView fills only webView.
     */
    static class ViewHolderProgramDetails {
        WebView webView;
        TextView textViewSynopsis;
        ImageView imageViewBanner;
    }

    /**
     * Holder for the program title row; bannerAds keeps the ad object made at inflation, so it
     * lasts as long as the view.
     */
    static class ViewHolderProgramTitle {
        RelativeLayout title;
        LinearLayout layoutButton;
        TextView textViewEpisodeTitle;
        TextView textViewEpisodeSubtitle;
        TextView textViewRemainTime;
        ImageView imagePlus;
        ImageView imageSubtitle;
        ListingBannerAds bannerAds;
    }

    /**
     * Holder for a two-tile row: the L fields belong to the left show and the R fields to the
     * right one, and each progressFront bar is resized inside its progressBack to show watch
     * progress.
     */
    static class ViewHolderShow {
        RelativeLayout layoutL;
        RelativeLayout layoutR;
        ViewGroup layoutRight;
        TextView textViewLeft;
        TextView textViewRight;
        ImageButton imageButtonLeft;
        ImageButton imageButtonRight;
        ImageView imagePlusL;
        ImageView imagePlusR;
        ImageView imageSubtitleL;
        ImageView imageSubtitleLEN;
        ImageView imageSubtitleLKO;
        ImageView imageSubtitleR;
        ImageView imageSubtitleREN;
        ImageView imageSubtitleRKO;
        TextView textDurationL;
        TextView textDurationR;
        RelativeLayout progressBackL;
        RelativeLayout progressBackR;
        RelativeLayout progressFrontL;
        RelativeLayout progressFrontR;
    }

    /**
     * Empty holder used as the footer view's tag.
     */
    static class ViewHolderFooter {
    }

    /**
     * Shared by section headers and movie headers; each fills only the fields its own layout has.
     */
    static class ViewHolderHeader {
        TextView textView;
        ImageView imgIcon;
        RelativeLayout layout;
        RelativeLayout layoutTop;
    }

    /**
     * Holder for the content banner pager and its page indicator.
     */
    static class ContentBannerViewHolder {
        ViewPager viewPager;
        CircleIndicator indicator;
    }
}
