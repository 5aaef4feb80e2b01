/*
 * Initializes the Billing singleton with this activity. Its subscribe button requests a
 * subscription with literal product id, price and order id values; the completion callback does
 * nothing. The current subscription receipt is logged once at creation. It is logged again in
 * onActivityResult when request code 1002 comes back with RESULT_OK.
 */
package com.velvetia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velvetia.android.R;
import com.velvetia.android.billing.Billing;
import com.velvetia.android.common.ODKLog;
import com.velvetia.android.common.SwipeActivity;

public class MenuSubscriptionActivity extends SwipeActivity 
{
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_subscription);
        
        // Billing is initialized here, before either the click handler or the receipt log below
        // can call it.
        Billing.getInstance().init(this);
        
        findViewById(R.id.button_subscribe).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
		Billing.getInstance().requestSubscription("com.velvetia.subs.test","1.99","orderIdTest",new Billing.PurchaseListener()
		{
		    @Override
		    public void onComplete(Billing.PurchaseInfo purchase) 
		    {
		    }
		});
            }
        });
        
        ODKLog.v("PPV","============ Subscription =============");
        ODKLog.v("PPV","Receipt ["+Billing.getInstance().getSubscription()+"]");
    } 

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {		
	ODKLog.d("PPV", "MainActivity onActivityResult: "+requestCode+"/"+resultCode+"/"+data);
	// The superclass handler runs for every result, before the check for request code 1002.
	super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002 && resultCode == RESULT_OK) 
        {
            ODKLog.v("PPV","============ Subscription =============");
            ODKLog.v("PPV","Receipt ["+Billing.getInstance().getSubscription()+"]");
	}
    }
}
