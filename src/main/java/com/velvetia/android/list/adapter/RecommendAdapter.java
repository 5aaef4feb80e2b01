/*
 * Binds a list of Category items into recommendation rows, and shows a fixed count of animated
 * placeholder rows while no list has been supplied. Whether mList is null decides both the item
 * count and which branch onBindViewHolder takes, so replacing it through updateCategoryItem
 * switches rebound rows from placeholder to content. Each holder owns a looping color animator for
 * placeholders and a Picasso Target for the blurred movie background, and both are cancelled
 * before being replaced so a reused holder does not keep work started for another position.
 * Touches on a bound row are reported by broadcast and through OnItemClickListener.
 */
package com.velvetia.android.list.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.velvetia.android.R;
import com.velvetia.android.model.response.Category;
import com.velvetia.android.utils.BlurTransformation;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.RecommendViewHolder> {

    /**
     * Placeholder row count returned by getItemCount while mList is null.
     */
    private static final int COUNT_OF_RECOMMEND = 30;

    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Null means categories have not arrived yet; it is the sole switch between placeholder and
     * content mode in getItemCount and onBindViewHolder.
     */
    private List<Category> mList;

    /**
     * Called on each touch release on a bound row, with that row's category and the holder's
     * adapter position at release time.
     */
    public interface OnItemClickListener {
        void onItemClick(Category mCategory, int layoutPosition);
    }

    public RecommendAdapter(Context context, List<Category> list, OnItemClickListener clickListener) {
        mContext = context;
        mList = list;
        mOnItemClickListener = clickListener;
    }

    @Override
    public RecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.list_recommend_item, parent, false);
        return new RecommendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecommendViewHolder viewHolder, final int position) {
        // Placeholder branch: both content layouts are hidden and only the loading frame and the
        // two loading subtitle lines are shown, so the row has a fixed shape before data arrives.
        if (mList == null) {
            viewHolder.mLoadingLayout.setVisibility(View.VISIBLE);
            viewHolder.mMovieLayout.setVisibility(View.GONE);
            viewHolder.mGeneralLayout.setVisibility(View.GONE);

            Picasso.get().load(R.drawable.loading_icon).into(viewHolder.mLoadingImageView);
            viewHolder.mSubtitleLoadingLayout.setVisibility(View.VISIBLE);
            viewHolder.mSubtitleLayout.setVisibility(View.GONE);
            // A new animator is started on every placeholder bind and repeats until the holder is
            // rebound or recycled; the previous one of the holder is cancelled first.
            setAnimationEffect(viewHolder);
        }
        else {
            // A holder that last showed a placeholder may still have its animator running;
            // cancelling it stops further background color writes to the loading views hidden just
            // below.
            if (viewHolder.mLoadingAnimator != null) {
                viewHolder.mLoadingAnimator.cancel();
            }
            viewHolder.mLoadingLayout.setVisibility(View.GONE);
            viewHolder.mSubtitleLoadingLayout.setVisibility(View.GONE);
            viewHolder.mSubtitleLayout.setVisibility(View.VISIBLE);

            // Title, Info 설정
            String categoryTitle = mList.get(position).getTitle();
            // Title is everything before the last colon, and the info line is what follows it with
            // colons removed; "Drama: Season 2" gives title "Drama" and info " Season 2", since
            // trim runs while the colon is still the first character. Without a colon the whole
            // string is the title and the info is empty.
            viewHolder.mTitleView.setText(categoryTitle.contains(":") ? categoryTitle.substring(0, categoryTitle.lastIndexOf(":")) : categoryTitle);
            viewHolder.mInfoView.setText(categoryTitle.contains(":") ? categoryTitle.substring(categoryTitle.lastIndexOf(":")).trim().replace(":", "") : "");

            // Category ids "808" and "2175" get the movie layout with a blurred poster behind the
            // poster image; every other id gets the general layout with the poster alone.
            // getCategoryId() must not return null, since equals is called on it.
            if (mList.get(position).getCategoryId().equals("808") || mList.get(position).getCategoryId().equals("2175")) {
                viewHolder.mMovieLayout.setVisibility(View.VISIBLE);
                viewHolder.mGeneralLayout.setVisibility(View.GONE);

                viewHolder.mMovieBackgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Cancelling the holder's previous background request keeps a slow load started
                // for an earlier position from painting over this row's background.
                if (viewHolder.mMovieBackgroundTarget != null) {
                    Picasso.get().cancelRequest(viewHolder.mMovieBackgroundTarget);
                }
                // Picasso keeps only a weak reference to a Target, so the holder field is what
                // keeps this one reachable until the bitmap arrives. A failed load leaves whatever
                // bitmap the view already had.
                viewHolder.mMovieBackgroundTarget = new Target() {

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        viewHolder.mMovieBackgroundView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {}

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {}
                };
                // The same poster URL is requested twice: once through BlurTransformation into the
                // background Target, once unchanged into the foreground image view.
                Picasso.get().load(mList.get(position).getPosterUrl()).transform(new BlurTransformation(mContext)).into(viewHolder.mMovieBackgroundTarget);
                Picasso.get()
                       .load(mList.get(position).getPosterUrl())
                       .into(viewHolder.mMovieImageView);
                viewHolder.mMovieODKPlusImageView.setVisibility(View.GONE);

                // Subtitle 설정
                if (mList.get(position).getAvailableSubtitleData().getEn() != null) {
                    Picasso.get().load(R.drawable.indc_en).into(viewHolder.mSubtitleImageView);
                    viewHolder.mSubtitleImageView.setVisibility(View.VISIBLE);
                }
                else {
                    viewHolder.mSubtitleImageView.setVisibility(View.INVISIBLE);
                }

                // Only the layout made visible in this branch receives the touch handler.
                viewHolder.bind(mList.get(position), viewHolder.mMovieLayout, mOnItemClickListener);
            } else {
                viewHolder.mMovieLayout.setVisibility(View.GONE);
                viewHolder.mGeneralLayout.setVisibility(View.VISIBLE);

                Picasso.get()
                       .load(mList.get(position).getPosterUrl())
                       .into(viewHolder.mGeneralImageView);
                viewHolder.mGeneralODKPlusImageView.setVisibility(View.GONE);

                // Subtitle 설정
                if (mList.get(position).getAvailableSubtitleData().getEn() != null) {
                    Picasso.get().load(R.drawable.indc_en).into(viewHolder.mSubtitleImageView);
                    viewHolder.mSubtitleImageView.setVisibility(View.VISIBLE);
                }
                else {
                    viewHolder.mSubtitleImageView.setVisibility(View.INVISIBLE);
                }

                viewHolder.bind(mList.get(position), viewHolder.mGeneralLayout, mOnItemClickListener);
            }
        }
    }

    @Override
    public void onViewRecycled(RecommendViewHolder holder) {
        super.onViewRecycled(holder);
        // A recycled placeholder holder would otherwise keep its infinite animator running and
        // keep repainting views that are off screen or about to be rebound.
        if (holder.mLoadingAnimator != null) {
            holder.mLoadingAnimator.cancel();
        }
    }

    @Override
    public int getItemCount() {
        // With no list, 30 placeholder rows are reported; an empty list reports zero rows rather
        // than placeholders.
        return (mList != null) ? mList.size() : COUNT_OF_RECOMMEND;
    }

    /**
     * Only replaces the reference; no notify call is made here, so rows change only when the
     * caller triggers a refresh of the adapter. Passing null returns the adapter to placeholder
     * mode.
     */
    public void updateCategoryItem(List<Category> categoryList) {
        mList = categoryList;
    }

    /**
     * The ratio runs from 0 to 1 over 2000 ms, then jumps back to 0 and repeats without end. At
     * ratio 0.5, one second into a cycle, blendARGB gives each ARGB channel the midpoint of the
     * start and end colors. The same color goes to the loading frame and both loading subtitle
     * lines so they pulse together.
     */
    private void setAnimationEffect(final RecommendViewHolder recommendViewHolder) {
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);

        valueAnimator.setDuration(2000);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = (float) animation.getAnimatedValue();
                int calculatedColor = ColorUtils.blendARGB(
                    ContextCompat.getColor(mContext, R.color.recommend_start_gradation_color),
                    ContextCompat.getColor(mContext, R.color.recommend_end_gradation_color), ratio);
                recommendViewHolder.mLoadingLayout.setBackgroundColor(calculatedColor);
                recommendViewHolder.mSubtitleLoadingFirstImageView.setBackgroundColor(calculatedColor);
                recommendViewHolder.mSubtitleLoadingSecondImageView.setBackgroundColor(calculatedColor);
            }
        });

        // The old animator is cancelled before the field is overwritten, since once its reference
        // is lost nothing here could stop it.
        if (recommendViewHolder.mLoadingAnimator != null) {
            recommendViewHolder.mLoadingAnimator.cancel();
        }
        recommendViewHolder.mLoadingAnimator = valueAnimator;
        valueAnimator.start();
    }

    /**
     * Non-static inner class, so bind can read the adapter's mContext.
     */
    public class RecommendViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout mLoadingLayout;
        private ImageView mLoadingImageView;
        private FrameLayout mGeneralLayout;
        private ImageView mGeneralImageView;
        private ImageView mGeneralODKPlusImageView;
        private FrameLayout mMovieLayout;
        private ImageView mMovieBackgroundView;
        private ImageView mMovieImageView;
        private ImageView mMovieODKPlusImageView;
        private TextView mTitleView;
        private TextView mInfoView;
        private ImageView mSubtitleImageView;
        private LinearLayout mSubtitleLoadingLayout;
        private TextView mSubtitleLoadingFirstImageView;
        private TextView mSubtitleLoadingSecondImageView;
        private LinearLayout mSubtitleLayout;
        /**
         * Per-holder state that outlives a single bind: the current background Target and the
         * running placeholder animator, each cancelled or replaced on later binds.
         */
        private Target mMovieBackgroundTarget;
        private ValueAnimator mLoadingAnimator;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            mLoadingLayout = (FrameLayout)itemView.findViewById(R.id.recommend_loading_layout);
            mLoadingImageView = (ImageView)itemView.findViewById(R.id.recommend_loading_image);
            mGeneralLayout = (FrameLayout)itemView.findViewById(R.id.recommend_general_layout);
            mMovieLayout = (FrameLayout)itemView.findViewById(R.id.recommend_movie_layout);
            mMovieBackgroundView = (ImageView)itemView.findViewById(R.id.recommend_item_movie_background);
            mMovieImageView = (ImageView)itemView.findViewById(R.id.recommend_item_movie_image);
            mMovieODKPlusImageView = (ImageView)itemView.findViewById(R.id.recommend_item_movie_odk_plus);
            mGeneralImageView = (ImageView)itemView.findViewById(R.id.recommend_item_general_image);
            mGeneralODKPlusImageView = (ImageView)itemView.findViewById(R.id.recommend_item_general_odk_plus);
            mSubtitleLoadingLayout = (LinearLayout)itemView.findViewById(R.id.recommend_loading_subtitle_layout);
            mSubtitleLoadingFirstImageView = (TextView)itemView.findViewById(R.id.recommend_loading_subtitle_first_line);
            mSubtitleLoadingSecondImageView = (TextView)itemView.findViewById(R.id.recommend_loading_subtitle_second_line);
            mSubtitleLayout = (LinearLayout)itemView.findViewById(R.id.recommend_subtitle_layout);
            mTitleView = (TextView)itemView.findViewById(R.id.recommend_item_title);
            mInfoView = (TextView)itemView.findViewById(R.id.recommend_item_info);
            mSubtitleImageView = (ImageView)itemView.findViewById(R.id.recommend_item_subtitle);
        }

        /**
         * Returning true consumes every touch event on the layout, so no click listener on it
         * would fire. ACTION_DOWN broadcasts type 1; ACTION_UP broadcasts type 2 and then notifies
         * the listener. ACTION_CANCEL falls to default, so a cancelled gesture sends no type 2
         * broadcast. getAdapterPosition can be RecyclerView.NO_POSITION if the item was removed
         * meanwhile.
         */
        public void bind(final Category category, FrameLayout layout, final OnItemClickListener listener) {
            layout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            Intent upIntent = new Intent("android.velvetia.com.touchbanner");
                            upIntent.putExtra("type", 2);
                            mContext.sendBroadcast(upIntent);
                            listener.onItemClick(category, getAdapterPosition());
                            break;
                        case MotionEvent.ACTION_DOWN:
                            Intent downIntent = new Intent("android.velvetia.com.touchbanner");
                            downIntent.putExtra("type", 1);
                            mContext.sendBroadcast(downIntent);
                            break;
                        default:
                            break;
                    }
                    return true;
                }
            });
        }
    }
}
