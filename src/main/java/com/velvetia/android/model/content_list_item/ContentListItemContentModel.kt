/*
 * Wraps one Show as a CONTENT list entry and parcels it by writing just that Show. Because it is a
 * data class, equality and hashing depend on the show alone, not on viewType.
 */
package com.velvetia.android.model.content_list_item

import android.os.Parcel
import android.os.Parcelable

import com.velvetia.android.list.adapter.ListItemViewType
import com.velvetia.android.model.Show

data class ContentListItemContentModel(val show: Show) : ContentListItemModel(ListItemViewType.CONTENT) {

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ContentListItemContentModel> = Creator()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(show, flags)
    }

    class Creator : Parcelable.Creator<ContentListItemContentModel> {

        override fun createFromParcel(parcel: Parcel): ContentListItemContentModel {
            // The class loader lets the Show type be resolved. If a null Show was written, the !!
            // throws NullPointerException.
            return ContentListItemContentModel(parcel.readParcelable<Show>(ContentListItemContentModel::class.java.classLoader)!!)
        }

        override fun newArray(size: Int): Array<ContentListItemContentModel?> {
            return arrayOfNulls(size)
        }
    }
}
