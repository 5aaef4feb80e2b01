/*
 * A single shared instance answers product requests. retriveProduct posts a callback to the main
 * thread that receives a new ProductInfo with every field left null.
 */
package com.velvetia.android.billing;

import android.os.Handler;
import android.os.Looper;

public class Product {
    public class ProductInfo {
        public String ProgramId;
        public String Title;
        public String Description;
        public String PlusPriceId;
        public String NonPlusPriceId;
    }

    public interface OnProductListener {
        void onComplete(ProductInfo product);
    }

    private static Product instance = new Product();
    public static Product getInstance() {
        return instance;
    }

    private Product() {

    }

    public void retriveProduct(String programId, final OnProductListener onProductListener) {
        // Posting to the main looper means the listener runs after this method returns and on the
        // UI thread, even when the caller is already on it.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                onProductListener.onComplete(new ProductInfo());
            }
        });
    }
}
