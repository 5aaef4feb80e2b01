/*
 * Drives a continue-watching section of up to six poster slots filled from the list held by
 * ContinueWatchingManager. init() resets the paging state and must run before load(), because
 * load() and the click handler unbox the Boolean and Integer fields that init() sets. load() picks
 * a window of shows and binds each slot's poster, title, badge and progress bar. It always ends in
 * judgeVisible(), which hides the whole section or the more buttons based on the cached list size.
 * Both more buttons share one listener: the first press expands the section, each later press
 * pages through it, and every press is announced by broadcast.
 */
package com.velvetia.android.listcomponent;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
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
import com.velvetia.android.common.ContinueWatchingManager;
import com.velvetia.android.common.ODKLog;
import com.velvetia.android.model.Show;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ListViewItemContinueWatching
{
	private Context context;
	private RelativeLayout layout;
	private RelativeLayout moreButton;
	private LinearLayout moreButton2;
	/**
	 * Six slots matching cw_item_1 to cw_item_6; init() hides all but the first two.
	 */
	private ContinueWatchingItem[] continueWatchingItemList;
	
	/**
	 * Selects which block of six is shown once the section is expanded; init() resets it to 0.
	 */
	private Integer page;
	/**
	 * Caches the list length from the last load() so judgeVisible() can decide what to hide.
	 */
	private Integer size;
	/**
	 * Stays true until the first paging press. While it is true, progress bars wait for a layout
	 * pass before being sized.
	 */
	private Boolean isFirst;
	private Boolean isSpread;
	
	private View back;
	/**
	 * Static, so the blink animation on back runs only for the first init() in the process; every
	 * later init() hides back at once.
	 */
	private static Boolean isBackEnable = true;
	
	public ListViewItemContinueWatching(Context c, View view)
	{
		context = c;
		
		continueWatchingItemList = new ContinueWatchingItem[6];
		
		for (int i=0; i<6; i++)
		{
			int[] itemIDs = new int[] { R.id.cw_item_1, R.id.cw_item_2, R.id.cw_item_3, R.id.cw_item_4, R.id.cw_item_5, R.id.cw_item_6 };
			
	        ContinueWatchingItem cwItem = new ContinueWatchingItem();

			cwItem.parent = view.findViewById(itemIDs[i]);
			cwItem.layout = cwItem.parent.findViewById(R.id.layout);
			cwItem.poster = cwItem.parent.findViewById(R.id.imagebutton_poster);
			cwItem.plusIcon = cwItem.parent.findViewById(R.id.imageview_plus_icon);
			cwItem.progressBack = cwItem.parent.findViewById(R.id.layout_progress_back);
			cwItem.progressFront = cwItem.parent.findViewById(R.id.layout_progress_front);
			cwItem.title = cwItem.parent.findViewById(R.id.textview_title);
			
			continueWatchingItemList[i] = cwItem;
		}

		layout = (RelativeLayout)view.findViewById(R.id.layout);

		View.OnClickListener onClickListener = new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The first press only expands from two to six slots on page 0. Each later press
				// moves to the next page; by then the slots have been measured, so isFirst can
				// drop.
				if (isSpread == true)
				{
					isFirst = false;
					page ++;					
				}

				isSpread = true;
				ListViewItemContinueWatching.this.load();

				moreButton.setVisibility(View.GONE);
				moreButton2.setVisibility(View.VISIBLE);
				
				// 이벤트 생성(More 버튼을 눌렀다는 사실을 공지)
				Intent intent = new Intent("com.onedmandkorea.pressed_more");
				context.sendBroadcast(intent);
				
				// Runs after the buttons are swapped, so it can hide both of them again when every
				// show already fits.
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
		
		// Collapsed, at most two slots show; load() may still hide slots 0 and 1 when the list is
		// shorter.
		for (int i=2; i<6; i++)
		{
			continueWatchingItemList[i].parent.setVisibility(View.GONE);
		}
		
		moreButton.setVisibility(View.VISIBLE);
		moreButton2.setVisibility(View.GONE);
		
		if (isBackEnable == true)
		{
			isBackEnable = false;
			
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.blink_anim);
			animation.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation)
				{
					back.setVisibility(View.GONE);
				}
			});
			back.startAnimation(animation);
		}
		else
		{
			back.setVisibility(View.GONE);
		}
	}
	
	/**
	 * With an empty list this calls judgeVisible() to hide the section, then returns.
	 */
	public void load()
	{
		ArrayList<Show> watchList = ContinueWatchingManager.getInstance().getShowList();
		size = watchList.size();
		if (size == 0)
		{
			judgeVisible();
			return;
		}

		ODKLog.d("CW", "size = " + size);

		// The window is [start, end) into watchList. Collapsed, it is [0, min(2, size)). Expanded,
		// start is page*6 wrapped by size and end is clipped to size; for example, size 8 and page
		// 1 give start 6 and end 8.
		int start = 0, end = 0;
		
		if (isSpread == false)
		{
			if (size > 2)
			{
				end = 2;
			}
			else
			{
				end = size;
			}
		}
		else
		{
			start = (page * 6) % size;
			
			if (start + 6 > size)
			{
				// Equals size; the remaining slots are refilled from index 0 in the loop below.
				end = start + (size - start);
			}
			else
			{
				end = start + 6;
			}
		}

		// i walks the six slots and j walks the list. Past end, page 0 hides the slot, while later
		// pages restart j at 0: with size 8 and page 1, the slots show items 6, 7, 0, 1, 2, 3.
		for (int i=0, j=start; i<6; i++, j++)
		{
			if (j >= end)
			{
				if (page == 0)
				{
					continueWatchingItemList[i].parent.setVisibility(View.GONE);
					continue;
				}

				j = 0;
			}

			continueWatchingItemList[i].parent.setVisibility(View.VISIBLE);
			
			Show data = watchList.get(j);
			final ContinueWatchingItem view = continueWatchingItemList[i];
			final ContinueWatchingManager.WatchPoint watchPoint = ContinueWatchingManager.getInstance().getWatchPoint(data.EpisodeId);
			final Show show = data;
			// List position of this show, sent as cwIndex when the poster is tapped.
			final Integer index = j;

	        Picasso.get().load(data.thumbnailOfEpisode).into(view.poster);

			if (isFirst == true)
			{
				// 데이터 적용 전에는 높이 정보를 얻에 오지 못하여 설정한다.
				view.progressFront.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
				{
					public void onGlobalLayout()
					{
						// Both branches unregister this listener so the bar is sized only once per
						// load(); the older method name is used below API 16.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
						{
							view.progressFront.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
						else
						{
							view.progressFront.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						}

						layout(view, watchPoint);
					}
				});
			}
			else
			{
				layout(view, watchPoint);
			}
			
			view.title.setText(data.getTitle());            

			view.poster.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					ODKLog.d("CW", "index="+index);
					Intent intent = new Intent("start.fragment.openShow");
					intent.putExtra("guid", show.getGuid());
					intent.putExtra("isEpisode", show.isEpisode());
					intent.putExtra("episodeId", show.EpisodeId);
					intent.putExtra("from", 0);
					
					intent.putExtra("isCW", Boolean.TRUE); // continue watching 추가
					intent.putExtra("cwIndex", index); 
					
					context.sendBroadcast(intent);
				}
			});
			
			// Fixes the poster frame to a 1.78:1 ratio from its measured width; for example, 356
			// px wide gives 200 px high. The listener removes itself, so this runs once per
			// load().
			view.layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
			{
		        public void onGlobalLayout()
		        {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						view.layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					} else {
						view.layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
			    	
			    	ViewGroup.LayoutParams params = view.layout.getLayoutParams();
			    	params.width = view.layout.getMeasuredWidth();
			    	params.height = (int)(params.width / 1.78f);
			    	view.layout.setLayoutParams(params);

			    	ODKLog.d("CW", "PostSize: " + params.width + " x " + params.height);
		        }
	        });
			
			view.plusIcon.setVisibility(View.VISIBLE);
			
			// A badge is shown only for Premium, Plus and Free24ForPremium; any other type hides
			// the icon that was made visible above.
			if (show.getContentBadgeType() == Show.ContentBadgeType.Premium)
			{
				view.plusIcon.setImageResource(R.drawable.ic_program_badge_premium);
			}
			else if (show.getContentBadgeType() == Show.ContentBadgeType.Plus)
			{
				view.plusIcon.setImageResource(R.drawable.ic_program_badge_plus);
			}
			else  if (show.getContentBadgeType() == Show.ContentBadgeType.Free24ForPremium)
			{
				view.plusIcon.setImageResource(R.drawable.ic_program_badge_free);
			}
			else
			{
				view.plusIcon.setVisibility(View.GONE);
			}
		}
    	
	    judgeVisible();
    }
	
	/**
	 * Sizes the bar to position/duration of the track width, with a floor of 5%. For a 400 px
	 * track, 120 of 600 watched gives 80 px, and 12 of 600 gives 8 px, which is raised to 20 px. A
	 * null watch point leaves the bar as it was.
	 */
	private void layout(ContinueWatchingItem view, ContinueWatchingManager.WatchPoint watchPoint)
	{
		if (watchPoint == null)
		{
			return;
		}
		
		int size = view.progressBack.getMeasuredWidth();
		float pos = (float)watchPoint.position / (float)watchPoint.duration;
		
		ViewGroup.LayoutParams params = view.progressFront.getLayoutParams();
		params.width = (int)(pos * (float)size);
		
		if (params.width < (int)((float)size * 0.05f)) // 최소 사이즈 설정(5%)
		{
			params.width = (int)((float)size * 0.05f);
		}
		
		view.progressFront.setLayoutParams(params);
	}
	
	/**
	 * Shows the section, then hides it for an empty list. Otherwise it hides both more buttons
	 * when nothing more can be revealed: two or fewer shows, or an expanded view with six or
	 * fewer.
	 */
	private void judgeVisible()
	{
		layout.setVisibility(View.VISIBLE);
		
		if (size == 0)
		{
			layout.setVisibility(View.GONE);
		}
		else if (size <= 2 || (isSpread == true && size <= 6))
		{
			ODKLog.d("CW", "No more button");
			moreButton.setVisibility(View.GONE);
			moreButton2.setVisibility(View.GONE);
		}	
	}
	
	/**
	 * View references for one poster slot, looked up once in the constructor.
	 */
	private class ContinueWatchingItem
	{
		LinearLayout parent;
		RelativeLayout layout;
		ImageButton poster;
		ImageView plusIcon;
		RelativeLayout progressBack;
		RelativeLayout progressFront;
		TextView title;
	}
}
