/*
 * Renders a menu from a list of String section titles and ListingMenuItem entries, with
 * getItemViewType choosing the row kind. Strings become title rows, items flagged mIsAds become a
 * single-button row, and all other items become menu rows with text and an image. All kinds share
 * the ViewHolder class, but each fills only the fields its own layout has. The mType given to the
 * constructor never changes and only decides whether menu rows get a light gray background.
 */
package com.velvetia.android.list.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvetia.android.R;
import com.velvetia.android.common.ODKLog;
import com.velvetia.android.model.ListingMenuItem;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MenuAdapter extends ArrayAdapter {
    private final static int TYPE_MENU_TITLE = 0;
    private final static int TYPE_MENU_ITEM = 1;
    private final static int TYPE_MENU_TURNOFFADS = 2;

    private LayoutInflater mInflater;
    /**
     * Set once in the constructor; the values 1 and 2 give menu rows a light gray background.
     */
    private int mType;

    public MenuAdapter(Context context, int resource, List objects, int type) {
        super(context, resource, objects);
        mInflater = LayoutInflater.from(context);
        mType = type;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the three TYPE_ constants, which run from 0 to 2 as ListView requires.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);

        if (item instanceof String) {
            return TYPE_MENU_TITLE;
        } else if (((ListingMenuItem)item).mIsAds){
            return TYPE_MENU_TURNOFFADS;
        } else {
            return TYPE_MENU_ITEM;
        }
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        final ViewHolder holder;

        switch (type) {
            case TYPE_MENU_TITLE: {
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.list_menu_menu, parent, false);
                    holder = new ViewHolder();
                    holder.titleTextView = (TextView) convertView.findViewById(R.id.list_menu_title);
                    holder.arrowImageView = (ImageView) convertView.findViewById(R.id.list_menu_right_arrow);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder)convertView.getTag();
                }

                String title = (String)getItem(position);
                holder.titleTextView.setText(title);
                // Title rows share the arrow slot with menu rows but hide it with INVISIBLE, which
                // keeps its space.
                holder.arrowImageView.setVisibility(View.INVISIBLE);
                break;
            }
            case TYPE_MENU_ITEM: {
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.list_menu_item, parent, false);
                    holder = new ViewHolder();
                    holder.titleTextView = (TextView)convertView.findViewById(R.id.list_menu_title);
                    holder.thumbnailImageView = (ImageView)convertView.findViewById(R.id.list_menu_image);
                    holder.arrowImageView = (ImageView)convertView.findViewById(R.id.list_menu_right_arrow);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder)convertView.getTag();
                }

                ListingMenuItem item = (ListingMenuItem) getItem(position);
                holder.titleTextView.setText(item.getTitle());

                // Image type 1 uses a drawable held by the item, and type 2 loads a URI through
                // Picasso. For any other type the image view is left unchanged.
                if (item.getImageType() == 1) {
                    holder.thumbnailImageView.setImageDrawable(item.getImage());
                } else if (item.getImageType() == 2) {
                    if(holder.thumbnailImageView != null){
                        Picasso picasso = Picasso.get();
                        picasso.load(item.getImageURI()).into(holder.thumbnailImageView);
                    }
                }
                // Text colour and icon tint are set in both branches, orange for premium VOD items
                // and dark gray otherwise, so recycled rows never keep the other colour.
                if (item.mIsPremiumVOD) {
                    holder.titleTextView.setTextColor(0xFFFFA237);
                    holder.thumbnailImageView.setColorFilter(0xFFFFA237);
                } else {
                    holder.titleTextView.setTextColor(0xFF555555);
                    holder.thumbnailImageView.setColorFilter(0xFF555555);
                }

                // Only the adapter-wide mType decides this, so within one adapter either every
                // menu row gets the background or none does.
                if (mType == 1 || mType == 2) {
                    convertView.setBackgroundColor(Color.parseColor("#f3f3f3"));
                }
                break;
            }
            case TYPE_MENU_TURNOFFADS : {
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = mInflater.inflate(R.layout.list_menu_adoff, parent, false);
                    // The click handler is made once, at inflation. It starts an ACTION_VIEW
                    // intent for a fixed web address, using the row view's context.
                    final Context context = convertView.getContext();
                    holder.button = (Button) convertView.findViewById(R.id.button_adsoff);
                    holder.button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://www.vod-portal.example/plus-benefits"));
                            context.startActivity(intent);
                        }
                    });
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                break;
            }
            default:
                ODKLog.d("text", "EXCEPTION!");
                // No view is built for an unknown type; null is returned instead.
                return null;
        }

        return convertView;
    }

    static class ViewHolder {
        Button button;
        TextView titleTextView;
        ImageView thumbnailImageView;
        ImageView arrowImageView;
        View divider;
    }
}
