/*
 * Base Parcelable entry of a content list, tagged by a ListItemViewType, together with the
 * DiffUtil callback used to compare entries. Subclasses write their own parcel layout and supply
 * their own CREATOR, so this creator only reads the enum name written by the base writeToParcel.
 */
package com.velvetia.android.model.content_list_item

import android.os.Parcel
import android.os.Parcelable

import androidx.recyclerview.widget.DiffUtil

import com.velvetia.android.list.adapter.ListItemViewType

open class ContentListItemModel(val viewType: ListItemViewType) : Parcelable {

    companion object {
        /**
         * Only two content items can match. Any other pair, even two headers, counts as different
         * items, which DiffUtil handles as a removal plus an insertion.
         */
        val DIFF_CALLBACK: DiffUtil.ItemCallback<ContentListItemModel> =
                object : DiffUtil.ItemCallback<ContentListItemModel>() {
                    override fun areItemsTheSame(oldItem: ContentListItemModel, newItem: ContentListItemModel): Boolean {
                        return oldItem.viewType == newItem.viewType && if (oldItem is ContentListItemContentModel &&
                                newItem is ContentListItemContentModel) {
                            // Identity is the pair of episodeId and programId, so a show whose ids
                            // are equal but whose title changed counts as one item whose contents
                            // changed.
                            oldItem.show.episodeId == newItem.show.episodeId && oldItem.show.programId == newItem.show.programId
                        } else {
                            false
                        }
                    }

                    override fun areContentsTheSame(oldItem: ContentListItemModel, newItem: ContentListItemModel): Boolean {
                        return oldItem.viewType == newItem.viewType && if (oldItem is ContentListItemContentModel &&
                                newItem is ContentListItemContentModel) {
                            // DiffUtil reaches this only for pairs already found to be the same
                            // item, so a changed title or duration marks that row as changed.
                            oldItem.show.title == newItem.show.title &&
                                    oldItem.show.duration == newItem.show.duration &&
                                    oldItem.show.episodeId == newItem.show.episodeId &&
                                    oldItem.show.programId == newItem.show.programId
                        } else {
                            false
                        }
                    }
                }

        @JvmField val CREATOR: Parcelable.Creator<ContentListItemModel> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(viewType.name)
    }

    class Creator : Parcelable.Creator<ContentListItemModel> {

        override fun createFromParcel(parcel: Parcel): ContentListItemModel {
            // Throws if the string is null or names no enum constant.
            return ContentListItemModel(enumValueOf<ListItemViewType>(parcel.readString()!!))
        }

        override fun newArray(size: Int): Array<ContentListItemModel?> {
            return arrayOfNulls(size)
        }
    }
}
