/*
 * Binds a mixed list to four row kinds (shows, listing headers, banner ads and plain text), with
 * getItemViewType choosing the kind from each item's class. Items live in the ArrayAdapter's own
 * list; replaceList and add both refill it from a copy, one item at a time. Show rows do the most
 * work: Picasso loads the thumbnail, an Html.ImageGetter embeds an icon before the titles of new
 * shows, and a TextWatcher on the title calls setupTitle, which limits the description's height
 * once the title is laid out. Setting CanDraw to false makes getView return recycled views without
 * rebinding them.
 */
package com.velvetia.android.list.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvetia.android.R;
import com.velvetia.android.advertisement.AdCustomParams;
import com.velvetia.android.common.ODKLog;
import com.velvetia.android.model.ListingBannerAds;
import com.velvetia.android.model.ListingHeader;
import com.velvetia.android.model.Show;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Iterator;

public class ListAdapterSingle extends ArrayAdapter<Object> {
	//TYPE
	private static final int TYPE_HEADER = 1;
	private static final int TYPE_SHOW = 2;
	private static final int TYPE_TEXT = 0;
	private static final int TYPE_WAIT = 3;
	private static final int TYPE_BANNER_ADS = 4;
	/**
	 * Must exceed every value getItemViewType returns, because ListView keeps one recycle bin per
	 * type index. Here it is 5.
	 */
	private static final int TYPE_MAX_COUNT = TYPE_BANNER_ADS + 1;

	private ArrayList<Object> mList;
	/**
	 * When false, getView returns any recycled view unchanged, so those rows keep what they last
	 * showed until this is set back to true.
	 */
	public boolean CanDraw = true;
	private final Context mContext;
	private AdCustomParams mAdCustomParams;

	@Override
    public int getItemViewType(int position) {
		// Any class other than the three checked below falls through to TYPE_TEXT.
		Object item = getItem(position);
		ODKLog.d("BANNER", "Single getItemViewType = " + item.getClass().getName());
		if (item instanceof Show) {
			return TYPE_SHOW;
		} else if (item instanceof ListingHeader) {
			return TYPE_HEADER;
		} else if (item instanceof ListingBannerAds) {
			return TYPE_BANNER_ADS;
		} else {
			return TYPE_TEXT;
		}
    }

	private Html.ImageGetter getter;

	public ListAdapterSingle(ArrayList<Object> data, Context context, AdCustomParams adCustomParam) {
		// Passes 0 as the layout resource because getView inflates every row itself.
		super(context,0 ,data);
		mContext = context;
		mAdCustomParams = adCustomParam;
		
		final Context context2 = context;
        getter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                
                // The source argument is ignored, so every img tag gets this same drawable.
                BitmapDrawable drawable = (BitmapDrawable)context2.getResources().getDrawable(R.drawable.indc_new);
                if (drawable != null) {
                	// The bounds are 8 dp taller than the image, converted to pixels for the
                	// screen density, and the image is drawn at their top. At density 2.0, a 40 px
                	// icon gets a 56 px tall box.
                	drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), 
                			drawable.getIntrinsicHeight() + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context2.getResources().getDisplayMetrics()));
                	drawable.setGravity(Gravity.TOP);
                }
                return drawable;
            }
        };
	}

	public void replaceList(ArrayList newList)
	{
		// The copy is taken before clear(). That way, passing the adapter's own backing list still
		// works; clearing first would leave nothing to iterate.
		mList = (ArrayList<Object>) newList.clone();
        Iterator<Object> iter = mList.iterator();
        clear();
        while(iter.hasNext()){
            add(iter.next());
        }
	}

	public void add(ArrayList<Object> newList)
	{
	    mList = (ArrayList<Object>) newList.clone();

	    Iterator<Object> iter = mList.iterator();

         clear();
         while(iter.hasNext()){
            // The iterator yields Object, so this call resolves to the inherited single-item add
            // and not to this overload.
            add(iter.next());
         }
	}


	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (!CanDraw && convertView != null){
            return convertView;
        }

        int type = getItemViewType(position);
        ViewHolderShow holder0;
        ListingHeader header;
        
		String search;
		ViewHolderHeader search_holder0;
		final TextView title;
		final TextView time;
        switch (type) {
            case TYPE_HEADER: 
        		header = (ListingHeader)getItem(position);        	   
        		ViewHolderHeader holder00;
                if (convertView ==null)
                {
                    LayoutInflater inflater5 = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflate the layout according to the view type
                    convertView = inflater5.inflate(R.layout.list_search_header, parent, false);
                    holder00 = new ViewHolderHeader();
                    holder00.textView = (TextView) convertView.findViewById(R.id.search_headerTitle);
                    convertView.setTag(holder00);
                    
                } else  {                	
                	holder00 = (ViewHolderHeader) convertView.getTag();
                }
                holder00.textView.setText(header.getTitle());
                return convertView;            	
	        case TYPE_TEXT:
	        	Object textItem = getItem(position);
	        	// Non-String items that land in this branch are shown as an empty row.
	        	search = textItem instanceof String ? (String) textItem : "";
	        	
                if (convertView ==null)
                {
                    LayoutInflater inflater5 = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflate the layout according to the view type
                    convertView = inflater5.inflate(R.layout.list_search_item, parent, false);
                    search_holder0 = new ViewHolderHeader();
                    search_holder0.textView = (TextView) convertView.findViewById(R.id.search_item_text);
                    convertView.setTag(search_holder0);
                } else  {                	
                	search_holder0 = (ViewHolderHeader) convertView.getTag();
                }
                
                search_holder0.textView.setText(search);
                return convertView;

                
            case TYPE_SHOW: try {
				
				
                if (convertView == null) {

                    LayoutInflater inflater1 = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    // Inflate the layout according to the view type
                    convertView = inflater1.inflate(R.layout.list_item_single, parent, false);
                    holder0 = new ViewHolderShow();

                    holder0.title = (TextView) convertView.findViewById(R.id.list_single_title);
                    holder0.date = (TextView) convertView.findViewById(R.id.list_single_date);
                    holder0.description = (TextView) convertView.findViewById(R.id.list_single_description);
                    holder0.thumbnail = (ImageView) convertView.findViewById(R.id.list_single_thumbnail);
                    holder0.plus = (ImageView) convertView.findViewById(R.id.list_single_plus);
                    holder0.subtitle = (ImageView) convertView.findViewById(R.id.list_single_sub);
                    holder0.subtitleEn = (ImageView) convertView.findViewById(R.id.list_single_sub_en);
                    holder0.subtitleKo = (ImageView) convertView.findViewById(R.id.list_single_sub_ko);
                    holder0.duration = (TextView) convertView.findViewById(R.id.textDuration);
                    convertView.setTag(holder0);
                    title = holder0.title;
                    time = holder0.description;
                    // Attached only when the row is inflated, and bound to this row's own title
                    // and description views, so it stays correct when the view is recycled. Each
                    // setText on the title below runs setupTitle again.
                    title.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            setupTitle(title, time);
                        }
                    });

                } else  {

                    holder0 = (ViewHolderShow) convertView.getTag();


                }
                final Show item = (Show) getItem(position);

                // A failed image load is logged, and the rest of the row is still bound.
                try {
                    Picasso picasso = Picasso.get();
                    picasso.load(item.getThumbnailUri()).into(holder0.thumbnail);
                } catch (Exception e){
                    ODKLog.d("ListAdapterSingle", "error " + e.getLocalizedMessage());
                }
                holder0.title.setText(item.getTitle());                
                //New Icon
                if (item.isNew())
                {
                    // The img src carries the resource id as text, but getter ignores it. The tag
                    // only marks where the icon goes, just before the title.
                    String text = "<img src=\"" + R.drawable.indc_new + "\" align=\"top\" /> " + item.getTitle();
                    holder0.title.setText(Html.fromHtml(text, getter, null));
                }
                else {
                    holder0.title.setText(item.getTitle());
                }
                holder0.description.setText(item.getInformation());

                // Cleared explicitly so a recycled row does not keep another show's date.
                if (item.getDate() == null) {
                    holder0.date.setText("");
                } else  {
                    holder0.date.setText(this.mContext.getResources().getString(R.string.program_detail_last_aired_on) + " "+ item.getDate());
                }
                
                // Made visible first because a recycled row may have it hidden; badge types other
                // than the three below hide it again.
                holder0.plus.setVisibility(View.VISIBLE);
                if (item.getContentBadgeType() == Show.ContentBadgeType.Premium) {                
                	holder0.plus.setImageResource(R.drawable.ic_program_badge_premium);
                }
                else if (item.getContentBadgeType() == Show.ContentBadgeType.Plus)
                {
                	holder0.plus.setImageResource(R.drawable.ic_program_badge_plus);
                }
                else if (item.getContentBadgeType() == Show.ContentBadgeType.Free24ForPremium) {
                	holder0.plus.setImageResource(R.drawable.ic_program_badge_free);
                } else {
                	holder0.plus.setVisibility(View.GONE);
                }


                if (item.getDuration() == 0){
                    holder0.duration.setVisibility(View.GONE);
                } else {
                    holder0.duration.setVisibility(View.VISIBLE);
                    // Formats minutes and two-digit seconds from the whole value, so 125 gives
                    // 2:05. A value of 0 hides the label.
                    holder0.duration.setText(String.format("%d:%02d", item.getDuration() / 60 , item.getDuration() % 60 ));
                }
                // All three icons are reset first because recycled rows keep their earlier
                // visibility.
                holder0.subtitle.setVisibility(View.GONE);
                holder0.subtitleEn.setVisibility(View.GONE);
                holder0.subtitleKo.setVisibility(View.GONE);

                int subtitle = item.getSubtitle();
                // Each icon follows one bit of getSubtitle. For example, 0x600 shows subtitle and
                // subtitleEn and leaves subtitleKo hidden.
                boolean showSub = (subtitle & 0x200) > 0;
                boolean showSubEn = (subtitle & 0x400) > 0;
                boolean showSubKo = (subtitle & 0x800) > 0;

                if (showSubEn) {
                    holder0.subtitleEn.setVisibility(View.VISIBLE);
                }

                if (showSubKo) {
                    holder0.subtitleKo.setVisibility(View.VISIBLE);
                }

                if (showSub) {
                    holder0.subtitle.setVisibility(View.VISIBLE);
                }

                // keep the space reserved when no subtitle icon is shown
                if (holder0.subtitle.getVisibility() == View.GONE &&
                        holder0.subtitleEn.getVisibility() == View.GONE &&
                        holder0.subtitleKo.getVisibility() == View.GONE){
                    holder0.subtitleEn.setVisibility(View.INVISIBLE);
                }

			} catch (Exception e) {
				// Any failure while binding a show row is printed, and the partly bound view is
				// still returned.
				e.printStackTrace();
			}
                return convertView;
            case TYPE_BANNER_ADS:
				ListingBannerAds listingBannerAds = (ListingBannerAds)getItem(position);
				// The ad view is created and its load requested only when a banner row is first
				// inflated. A recycled banner view is returned as it is, without being tied to
				// this position's ListingBannerAds.
				if (convertView ==null)
				{
					LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = listingBannerAds.setInflater(inflater, parent);
					listingBannerAds.loadAd(mAdCustomParams);
				}
				return convertView;
            default:
                ODKLog.d("ListAdapterSingle", "EXCEPTION");
                break;
        }
        return null;
	}

	static class ViewHolderItem {
        TextView textView;
    }

	static class ViewHolderShow {
        TextView title;
        TextView date;
        TextView description;
        ImageView thumbnail;
        ImageView plus;
        ImageView subtitle;
        ImageView subtitleEn;
        ImageView subtitleKo;
        ImageView iconew;
        TextView duration;
    }

	// Shrinks the description so that title and description together span at most four lines
	public void setupTitle(final TextView title, final TextView description) {
        int lineCounts = title.getLineCount();
        if (lineCounts == 0) {
            // This Handler posts to the current thread's looper. The retry repeats until the title
            // has been laid out and reports a nonzero line count.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setupTitle(title, description);
                }
            });
        } else {
            ODKLog.d("ListAdapterSingle", "Line Height: " + lineCounts + ", " + title.getText());
            // A 1-line title leaves 3 description lines and a 3-line title leaves 1; titles of 5
            // or more lines clamp the description to 0.
            int maxLine = 4 - lineCounts;
            if (maxLine < 0) maxLine = 0;
            description.setMaxLines(maxLine);
        }
    }

	static class ViewHolderHeader {
        TextView textView;
    }
	
	@Override
    public int getViewTypeCount() {
        // Covers type values 0 to 4, which includes every constant getItemViewType can return.
        return TYPE_MAX_COUNT;
    }
}
