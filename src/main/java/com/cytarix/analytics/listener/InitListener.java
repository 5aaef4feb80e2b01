/*
 * InitRequest calls onReady after storing auth data; an exception thrown from it triggers a retry.
 */
package com.cytarix.analytics.listener;

import android.content.pm.PackageManager;

public interface InitListener {

    public void onReady() throws PackageManager.NameNotFoundException;
}
