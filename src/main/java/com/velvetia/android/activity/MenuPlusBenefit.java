/*
 * Shows a benefits page. Its subscribe button opens the benefits web page through ACTION_VIEW, and
 * its close button finishes the activity. Two text views render HTML-formatted string resources.
 * The background image view is resized with Utils.resizeViewAuto and then loaded by Picasso from a
 * drawable; load errors are only printed.
 */
package com.velvetia.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvetia.android.R;
import com.velvetia.android.common.SwipeActivity;
import com.velvetia.android.utils.AnalyticLog;
import com.velvetia.android.utils.Utils;
import com.squareup.picasso.Picasso;

public class MenuPlusBenefit extends SwipeActivity {

	Button mButtonSubscribe;
	ImageButton mImageButtonClose;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_plus_benefit);
		getSupportActionBar().hide();

		AnalyticLog.getInstance().trackScreenName(this, "Benefit");
		
		mButtonSubscribe = (Button)findViewById(R.id.button_subscribe);
		mButtonSubscribe.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://www.velvetia.com/odk-plus-benefits")));
			}
		});
		mImageButtonClose = (ImageButton)findViewById(R.id.imagebutton_close);
		mImageButtonClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MenuPlusBenefit.this.finish();
			}
		});
		
		TextView textDesc1 = (TextView)findViewById(R.id.text_desc_1);
		// Html.fromHtml makes markup in the string resource show as styled text, not as literal
		// tags.
		textDesc1.setText(Html.fromHtml(getResources().getString(R.string.my_account_benefit_description_1)));
		
		TextView textBuy = (TextView)findViewById(R.id.text_purchase);
		textBuy.setText(Html.fromHtml(getResources().getString(R.string.my_account_benefit_purchase)));
		
		Utils.resizeViewAuto(findViewById(R.id.benefit_bg_image), 0.50f);
		ImageView imgBg = (ImageView)findViewById(R.id.benefit_bg_image);
		try{
			// An exception from Picasso is caught and printed. The image then stays empty, and
			// onCreate still completes.
			Picasso.get().load(R.drawable.benefit_bg).into(imgBg);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
