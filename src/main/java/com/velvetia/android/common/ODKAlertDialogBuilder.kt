/*
 * Alert dialog builder that puts the title and message into its own inflated odk_dialog layout
 * instead of the platform's fields, and reports each shown dialog to analytics. The init block
 * must assign tvTitle and tvBody before any setter runs.
 */
package com.velvetia.android.common

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.velvetia.android.R
import com.velvetia.android.utils.analytics.AnalyticsLog

class ODKAlertDialogBuilder(context: Context) : AlertDialog.Builder(
        context, R.style.ODKText_Dialog) {
    private val tvTitle: TextView
    private val tvBody: TextView

    override fun setTitle(titleText: CharSequence?): AlertDialog.Builder {
        tvTitle.text = titleText
        // A null or empty title hides the view, so no blank header is left.
        tvTitle.visibility = if (titleText != null && titleText.isNotEmpty())
            View.VISIBLE else View.GONE
        return this
    }

    override fun setTitle(titleId: Int): AlertDialog.Builder {
        return setTitle(context.getString(titleId))
    }

    override fun setMessage(message: CharSequence?): AlertDialog.Builder {
        tvBody.text = message
        return this
    }

    override fun setMessage(messageId: Int): AlertDialog.Builder {
        return setMessage(context.getString(messageId))
    }

    override fun show(): AlertDialog {
        // Logs the title, or the body when the title is empty.
        AnalyticsLog.logAlertEvent(if (!tvTitle.text.isNullOrEmpty()) tvTitle.text.toString() else tvBody.text.toString())
        return super.show()
    }

    /**
     * Presets a dialog that cannot be cancelled, with retry on the negative button and restart on
     * the positive one; the caller must still call show.
     */
    fun getCriticalErrorDialog(retryListener: () -> Unit, restartAppListener: () -> Unit): ODKAlertDialogBuilder {
        setCancelable(false)
        setTitle(R.string.error_networkweak_title)
        setMessage(R.string.error_network_restart_required)
        setNegativeButton(R.string.error_retry) { _, _ -> retryListener() }
        setPositiveButton(R.string.error_restart_app) { _, _ -> restartAppListener() }
        return this
    }

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.odk_dialog, null)
        setView(view)
        tvTitle = view.findViewById(R.id.tv_title_odk_dialog)
        tvBody = view.findViewById(R.id.tv_body_odk_dialog)
    }
}
