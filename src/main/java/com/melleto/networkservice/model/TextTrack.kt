/*
 * Describes a text track and makes it Parcelable by hand. writeToParcel and the Parcel constructor
 * must keep one field order: three strings, then for codec and default an int presence flag
 * followed by the value.
 */
package com.melleto.networkservice.model

import android.os.Parcel
import android.os.Parcelable

data class TextTrack(
    val language: String,
    val label: String? = null,
    val url: String,
    val codec: Codec? = null,
    val default: Boolean? = null,
) :
    Parcelable {
    /**
     * A null language or url read back becomes an empty string, so those two never come out null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString().orEmpty(),
        parcel.readString(),
        parcel.readString().orEmpty(),
        if (parcel.readInt() == 0) null else Codec.valueOf(parcel.readString()),
        if (parcel.readInt() == 0) null else parcel.readInt().run { this != 0 },
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(language)
        parcel.writeString(label)
        parcel.writeString(url)
        // The codec is stored by enum name and restored with Codec.valueOf, so renaming a constant
        // breaks reading older parcels.
        codec?.let {
            parcel.writeInt(1)
            parcel.writeString(codec.name)
        } ?: run {
            parcel.writeInt(0)
        }
        default?.let {
            parcel.writeInt(1)
            // A present false default is written as 1 then 0, and an absent one as a single 0.
            parcel.writeInt(if (default) 1 else 0)
        } ?: run {
            parcel.writeInt(0)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TextTrack> {
            override fun createFromParcel(parcel: Parcel): TextTrack {
                return TextTrack(parcel)
            }

            override fun newArray(size: Int): Array<TextTrack?> {
                return arrayOfNulls(size)
            }
        }
    }
}
