package com.velvetia.android.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

public class Billing {
    private static Billing mInstance = new Billing();
    public static Billing getInstance() { return mInstance; }

    /** A completed purchase (its caller reads no member of it: the receipt comes from getSubscription()). */
    public static class PurchaseInfo {
    }

    public interface PurchaseListener {
        void onComplete(PurchaseInfo purchase);
    }

    private Activity activity;

    IInAppBillingService iInAppBillingService;
    /**
     * iInAppBillingService is null before connecting and after a disconnect, so callers must check
     * it before use.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            iInAppBillingService = IInAppBillingService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            iInAppBillingService = null;
        }
    };

    /** Binds the Play Store's billing service for this activity, which later shows the purchase. */
    public void init(Activity activity) {
        this.activity = activity;
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        activity.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Starts the store's purchase; its result comes to the activity's onActivityResult (request code
     * 1002), not to the listener. Without a store nothing is bought.
     */
    public void requestSubscription(String productId, String price, String orderId, PurchaseListener listener) {
        if (iInAppBillingService == null) return;
        try {
            Bundle buy = iInAppBillingService.getBuyIntent(3, activity.getPackageName(), productId, "subs", orderId);
            PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
            if (pendingIntent == null) return;
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 1002, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The receipt of the subscription the store holds, or null when there is none (or no store). */
    public String getSubscription() {
        if (iInAppBillingService == null) return null;
        try {
            ArrayList<String> receipts = iInAppBillingService.getPurchases(3, activity.getPackageName(), "subs", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            return receipts == null || receipts.isEmpty() ? null : receipts.get(0);
        } catch (Exception e) {
            return null;
        }
    }
}
