/*
 * Stands for the footer row of a content list and carries no data beyond its fixed FOOTER view
 * type.
 */
package com.velvetia.android.model.content_list_item

import android.os.Parcel
import android.os.Parcelable

import com.velvetia.android.list.adapter.ListItemViewType

class ContentListItemFooterModel : ContentListItemModel(ListItemViewType.FOOTER) {

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ContentListItemFooterModel> = Creator()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes a flag of 1 in place of the view type, which the class already fixes.
        parcel.writeInt(1)
    }

    class Creator : Parcelable.Creator<ContentListItemFooterModel> {

        override fun createFromParcel(parcel: Parcel): ContentListItemFooterModel? {
            // Returns null when the flag read back is zero, and otherwise a new footer.
            return if (parcel.readInt() != 0) ContentListItemFooterModel() else null
        }

        override fun newArray(size: Int): Array<ContentListItemFooterModel?> {
            return arrayOfNulls(size)
        }
    }
}
