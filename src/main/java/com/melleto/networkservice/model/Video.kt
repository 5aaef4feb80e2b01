/*
 * Holds one video's data, read from JSON by Gson using the @SerializedName keys, and passes it
 * between Android components as a Parcelable. writeToParcel flattens the fields into a fixed
 * sequence of ints, strings and nested parcelables, and CREATOR rebuilds the object by reading
 * that sequence in the same order. Adding, removing or reordering a field on one side without the
 * other shifts every later read onto the wrong value.
 */
package com.melleto.networkservice.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import com.google.gson.annotations.SerializedName

data class Video(
    val duration: Int?=null,
    val source: Source?=null,
    var sources: List<MediaSource>,
    @SerializedName("text_tracks") val textTracks: List<TextTrack>,
    val id: Int?=null,
    @SerializedName("cue_points") val cuePoints: List<CuePoint>?=null,
    @SerializedName("bumper_duration") val bumperDuration: Int?=null,
    val bumper: String?=null,
    @SerializedName("cw") val continueWatching: ContinueWatching?=null,
    @SerializedName("age_rating") val ageRating: AgeRating?=null,
    val episode: Episode,
    @SerializedName("ad_tag") val adTag: VideoAdInfo?=null,
    val external: External?=null,
    val drm: Drm?=null,
    @SerializedName("cwl_call_cycle")val cwlCallCycle: Int?=null,
    @SerializedName("is_chromecast_able")val isChromecastAble: Boolean,
    var recommendationProgramSlug: String?=null
) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        // A nullable field is preceded by a presence marker: 0 alone means null, and 1 is followed
        // by the value. For a duration of 90 the parcel gets 1 then 90; for null it gets only 0.
        if (duration == null) {
            out.writeInt(0)
        } else{
            out.writeInt(1)
            out.writeInt(duration)
        }
        if (source == null) {
            out.writeInt(0)
        } else{
            out.writeInt(1)
            // The enum is stored by its constant name and read back with Source.valueOf, which
            // throws for a name that matches no constant.
            out.writeString(source.name)
        }
        // Lists are written as their size followed by each element, so an empty list becomes a
        // single 0 and the reader builds exactly that many items.
        out.writeInt(sources.size)
        for (source in sources) source.writeToParcel(out, flags)
        out.writeInt(textTracks.size)
        for (textTrack in textTracks) textTrack.writeToParcel(out, flags)
        if (id == null) {
            out.writeInt(0)
        } else{
            out.writeInt(1)
            out.writeInt(id)
        }
        // cuePoints uses both schemes, marker then size then elements, so an empty list (1, 0)
        // stays distinct from null (0).
        if (cuePoints == null) {
            out.writeInt(0)
        } else{
            out.writeInt(1)
            out.writeInt(cuePoints.size)
            for (cuePoint in cuePoints) cuePoint.writeToParcel(out, flags)
        }
        if (bumperDuration == null) {
            out.writeInt(0)
        } else{
            out.writeInt(1)
            out.writeInt(bumperDuration)
        }
        // writeString encodes null by itself and readString returns it, so bumper and
        // recommendationProgramSlug need no presence marker.
        out.writeString(bumper)
        if(continueWatching == null) {
            out.writeInt(0)
        } else{
            out.writeInt(1)
            continueWatching.writeToParcel(out, flags)
        }
        if (ageRating == null) {
            out.writeInt(0)
        } else{
            out.writeInt(1)
            ageRating.writeToParcel(out, flags)
        }
        episode.writeToParcel(out, flags)
        if (adTag == null) {
            out.writeInt(0)
        } else{
            out.writeInt(1)
            adTag.writeToParcel(out, flags)
        }
        if (external == null) {
            out.writeInt(0)
        } else{
            out.writeInt(1)
            external.writeToParcel(out, flags)
        }
        if (drm == null) {
            out.writeInt(0)
        } else{
            out.writeInt(1)
            drm.writeToParcel(out, flags)
        }
        if (cwlCallCycle == null) {
            out.writeInt(0)
        } else{
            out.writeInt(1)
            out.writeInt(cwlCallCycle)
        }
        // The Boolean is stored as 1 or 0, and the reader treats any non-zero value as true.
        out.writeInt(if (isChromecastAble) 1 else 0)
        out.writeString(recommendationProgramSlug)
    }

    /**
     * Returning 0 declares that the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Video> = object : Parcelable.Creator<Video> {
            override fun createFromParcel(parcel: Parcel): Video {
                // Kotlin evaluates named arguments in the order written, so these reads run top to
                // bottom and must match the write order; each conditional consumes its marker
                // first and reads a value only when the marker was not 0.
                return Video(
                    duration = if(parcel.readInt() == 0) null else parcel.readInt(),
                    source =   if(parcel.readInt() == 0) null else Source.valueOf(parcel.readString()!!),
                    sources = List(parcel.readInt()) {parcelableCreator<MediaSource>().createFromParcel(parcel)},
                    textTracks = List(parcel.readInt()) {TextTrack.CREATOR.createFromParcel(parcel)},
                    id = if(parcel.readInt() == 0) null else parcel.readInt(),
                    cuePoints = if(parcel.readInt() == 0) null else List(parcel.readInt()) {CuePoint.CREATOR.createFromParcel(parcel)},
                    bumperDuration = if(parcel.readInt() == 0) null else parcel.readInt(),
                    bumper = parcel.readString(),
                    continueWatching = if(parcel.readInt() == 0) null else parcelableCreator<ContinueWatching>().createFromParcel(parcel),
                    ageRating = if(parcel.readInt() == 0) null else parcelableCreator<AgeRating>().createFromParcel(parcel),
                    episode = Episode.CREATOR.createFromParcel(parcel),
                    adTag = if(parcel.readInt() == 0) null else VideoAdInfo.CREATOR.createFromParcel(parcel),
                    external =  if(parcel.readInt() == 0) null else parcelableCreator<External>().createFromParcel(parcel),
                    drm =  if(parcel.readInt() == 0) null else parcelableCreator<Drm>().createFromParcel(parcel),
                    cwlCallCycle = if(parcel.readInt()==0) null else parcel.readInt(),
                    isChromecastAble = parcel.readInt() != 0,
                    recommendationProgramSlug = parcel.readString()
                )
            }
            // Allocates an array of the requested size for Video in which every slot starts null.
            override fun newArray(size: Int): Array<Video?> {
                return arrayOfNulls(size)
            }
        }
    }
}
