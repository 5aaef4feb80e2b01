/*
 * Wraps an optional thumbnail string and passes it through a Parcel as one string that may be
 * null; Episode writes it behind its own presence flag.
 */
package com.melleto.networkservice.model

import android.os.Parcel
import android.os.Parcelable

data class EpisodeImage(val thumbnail: String? = null): Parcelable {
    /**
     * Reads back the single string that writeToParcel wrote, so a null thumbnail comes back as
     * null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(thumbnail)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EpisodeImage> {
        override fun createFromParcel(parcel: Parcel): EpisodeImage {
            return EpisodeImage(parcel)
        }

        override fun newArray(size: Int): Array<EpisodeImage?> {
            return arrayOfNulls(size)
        }
    }
}
