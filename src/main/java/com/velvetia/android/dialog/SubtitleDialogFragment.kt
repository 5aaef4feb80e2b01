/*
 * Shows the subtitle choices in an alert dialog and hides the system bars again when the dialog is
 * destroyed in landscape. onCreateDialog inflates the dialog view once and wires a list adapter
 * around the given subtitles and click listener. onDestroy later checks the current orientation
 * and hands the activity window to a shared utility.
 */
package com.velvetia.android.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvetia.android.R
import com.velvetia.android.common.ODKLog
import com.velvetia.android.model.SubtitleItem
import com.velvetia.android.utils.UtilsV2

/**
 * Selection is not handled here; each row click goes straight to the listener supplied by the
 * caller.
 */
class SubtitleDialogFragment(
    val data: ArrayList<SubtitleItem>,
    val listener: SubtitleDialogRecyclerViewAdapter.OnItemClickListener
) : DialogFragment() {

    private lateinit var recyclerView: RecyclerView

    private lateinit var adapter: SubtitleDialogRecyclerViewAdapter

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if the fragment has no activity, because both the builder and the inflater need
        // one.
        return activity?.let {
            adapter = SubtitleDialogRecyclerViewAdapter(context, data, listener)
            val builder = AlertDialog.Builder(it)
            val inflater = requireActivity().layoutInflater
            // Inflated with no parent because AlertDialog.Builder attaches the view itself through
            // setView.
            val view = inflater.inflate(R.layout.subtitle_dialog, null)
            recyclerView = view.findViewById(R.id.rv_player_subtitle)
            recyclerView.adapter = adapter
            recyclerView.layoutManager = LinearLayoutManager(context)
            builder.setView(view)
            builder.create()
        } ?: throw IllegalStateException("Activity cannot be null")
    }

    /**
     * System bars are hidden again only in landscape; nothing happens in portrait or when the
     * fragment has no context.
     */
    override fun onDestroy() {
        super.onDestroy()
        context?.resources?.configuration?.let {
            if (it.orientation == ORIENTATION_LANDSCAPE) {
                hideSystemUI()
            }
        }
    }

    private fun hideSystemUI() {
        ODKLog.d(tag, "hideSystemUI")
        activity?.window?.let {
            UtilsV2.hideSystemUI(it)
        }
    }
}
