/*
 * Single callback fired when an ad is clicked.
 */
package com.velvetia.android.common;

public interface AdClickListener {
    void onAdClicked();
}
