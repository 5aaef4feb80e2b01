/*
 * Gives subclasses a setupToolbar helper that installs the layout's Toolbar as the support action
 * bar. It sets a navigation icon and click handler, and writes the title into a custom TextView.
 */
package com.velvetia.android.activity

import android.view.View
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar

import com.velvetia.android.R
import com.velvetia.android.common.BaseActivity
import com.velvetia.android.common.ODKLog

/**
 * Toolbar를 사용하는 Activity들의 부모 클래스
 *
 * 레이아웃에 'toolbar' 아이디를 가진 Toolbar와, 그 안에 'tv_toolbar_title' 아이디를 가진 TextView가 포함되어야 한다.
 */
open class ToolbarActivity : BaseActivity() {

  protected fun setupToolbar(@StringRes titleRes: Int, @DrawableRes drawableRes: Int, navigationOnClickListener: View.OnClickListener) {
    val toolbar = findViewById<Toolbar>(R.id.toolbar)
    // If the layout has no view with id 'toolbar', it logs an error and leaves the action bar
    // unset.
    if (toolbar == null) {
      ODKLog.e(this.tag, "toolbar not found. do you have Toolbar with id 'toolbar' in the layout?")
      return
    }

    // init Toolbar
    setSupportActionBar(toolbar)
    toolbar.setNavigationIcon(drawableRes)
    toolbar.findViewById<TextView>(R.id.tv_toolbar_title).text = resources.getString(titleRes)
    toolbar.setNavigationOnClickListener(navigationOnClickListener)
    // The default title is hidden because tv_toolbar_title shows it; this runs after
    // setSupportActionBar so that supportActionBar is already set.
    supportActionBar?.setDisplayShowTitleEnabled(false)
  }
}
