/*
 * Marks the title row of a content list. It holds no data beyond its fixed TITLE view type and is
 * parcelled as a single flag.
 */
package com.velvetia.android.model.content_list_item

import android.os.Parcel
import android.os.Parcelable

import com.velvetia.android.list.adapter.ListItemViewType

class ContentListItemTitleModel : ContentListItemModel(ListItemViewType.TITLE) {

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ContentListItemTitleModel> = Creator()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes 1 so the creator can tell the item was present.
        parcel.writeInt(1)
    }

    class Creator : Parcelable.Creator<ContentListItemTitleModel> {

        override fun createFromParcel(parcel: Parcel): ContentListItemTitleModel? {
            // Gives null for a zero flag and a new title item for any other value.
            return if (parcel.readInt() != 0) ContentListItemTitleModel() else null
        }

        override fun newArray(size: Int): Array<ContentListItemTitleModel?> {
            return arrayOfNulls(size)
        }
    }
}
