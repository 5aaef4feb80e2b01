/*
 * Base for activities that list shows, each handling a tap on a ShowBundle.
 */
package com.velvetia.android.activity

import com.velvetia.android.common.BaseActivity
import com.velvetia.android.model.ShowBundle

abstract class MediaListingActivity: BaseActivity() {

    abstract fun onClickShow(show: ShowBundle)
}
