/*
 * Holds a video's ad settings from JSON and parcels them as three values, written and then read in
 * the same order.
 */
package com.melleto.networkservice.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class VideoAdInfo(val provider: Provider,@SerializedName("ad_tag_url") var adTagUrl: String,
                       @SerializedName("client_params")val clientParams: List<String>): Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(provider.name)
        out.writeString(adTagUrl)
        out.writeStringList(clientParams)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<VideoAdInfo> = object : Parcelable.Creator<VideoAdInfo> {
            override fun createFromParcel(parcel: Parcel): VideoAdInfo {
                // The !! calls throw if a string or list comes back null, and Provider.valueOf
                // throws for a name that matches no constant.
                return VideoAdInfo(
                    Provider.valueOf(parcel.readString()!!),
                    parcel.readString()!!,
                    parcel.createStringArrayList()!!
                )
            }
            override fun newArray(size: Int): Array<VideoAdInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
