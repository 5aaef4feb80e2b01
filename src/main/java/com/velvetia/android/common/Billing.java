package com.velvetia.android.common;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

public class Billing {
    private static Billing mInstance = new Billing();
    public static Billing getInstance() { return mInstance; }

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
}
