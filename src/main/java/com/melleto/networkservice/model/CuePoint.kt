/*
 * Describes one named, typed timecode marker that Gson fills from JSON and Android can pass in a
 * Parcel.
 */
package com.melleto.networkservice.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class CuePoint(
    val metadata: String?,
    val name: String,
    val type: String,
    @SerializedName("timecode")
    val timeCode: String,
) : Parcelable {

    class Creator : Parcelable.Creator<CuePoint> {
        override fun createFromParcel(parcel: Parcel): CuePoint {
            // Reads the strings in the same order writeToParcel writes them; metadata may be null,
            // while the other three use !! and throw if null.
            return CuePoint(
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<CuePoint?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(metadata)
        out.writeString(name)
        out.writeString(type)
        out.writeString(timeCode)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CuePoint> = Creator()
    }
}
