/*
 * Shows an announcement dialog that a PopupAnnouncementViewModel supplies. The constructor gets
 * the view model scoped to the activity passed in as context. requestPopupAnnouncement asks for
 * data and observes the result. Each emitted value opens a dialog where the user can tick a
 * never-show box, close it, or open the detail URL in another app.
 */
package com.velvetia.android.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.checkbox.checkBoxPrompt
import com.velvetia.android.R
import com.velvetia.android.viewmodels.PopupAnnouncementViewModel
import javax.inject.Inject

class PopupAnnouncement @Inject constructor(val context: Context) {

    private val viewModelStoreOwner: ViewModelStoreOwner
    private val lifecycleOwner: LifecycleOwner
    private val announcePopupViewModel: PopupAnnouncementViewModel

    init {
        // The context is expected to be an activity acting as both store and lifecycle owner
        viewModelStoreOwner = context as ViewModelStoreOwner
        // If the context is not both kinds of owner, these casts throw ClassCastException during
        // construction.
        lifecycleOwner = context as LifecycleOwner

        // The provider returns the instance already stored for this owner, so every
        // PopupAnnouncement built on the same activity shares one view model.
        announcePopupViewModel = ViewModelProvider(viewModelStoreOwner).get(PopupAnnouncementViewModel::class.java)
        announcePopupViewModel.init()
    }

    fun requestPopupAnnouncement() {
        announcePopupViewModel.requestPopupAnnouncement()
        // The observer is bound to the activity's lifecycle, so it is removed on destroy and only
        // delivers values while the activity is started.
        announcePopupViewModel.popupAnnouncementInfo().observe(lifecycleOwner, Observer {
            displaySuccessDialog(it.title, it.message, it.detailUrl)
        })
    }

    private fun displaySuccessDialog(title: String, message: String, url: String) {
        // The dialog cannot be dismissed by tapping outside it; the user has to press one of its
        // buttons.
        MaterialDialog(context).cancelOnTouchOutside(false).show {
            title(text = title)
            message(text = message)
            checkBoxPrompt(R.string.announcement_checkbox) {
                // Each change of the checkbox is passed to the view model as the current checked
                // state.
                announcePopupViewModel.setNeverShowChecked(it)
            }
            negativeButton(R.string.announcement_close)
            positiveButton(R.string.announcement_see_detail) {
                openBrowser(url)
            }
        }
    }

    private fun openBrowser(url: String) {
        // ACTION_VIEW with the parsed URI lets the system choose an app, usually a browser, to
        // open the detail link.
        Intent(Intent.ACTION_VIEW, Uri.parse(url)).also {
            context.startActivity(it)
        }
    }
}
